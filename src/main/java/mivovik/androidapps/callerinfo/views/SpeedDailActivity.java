/*
 * Lists nine speed dial slots and fills in the ones stored in the speed dial table. loadSlots
 * rebuilds the shared mSlots list each time: it opens the database, matches each row's key to a
 * slot number, then hands the list to the adapter. A tap sends that slot's number to
 * SelectContactActivity for a result. A RESULT_OK reply reloads every slot so the new assignment
 * shows, and long presses do nothing.
 */
package mivovik.androidapps.callerinfo.views;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import mivovik.androidapps.callerinfo.adapter.SpeedDailAdapter;
import mivovik.androidapps.callerinfo.interfaces.onGenericListener;
import mivovik.androidapps.callerinfo.model.SpeedDialData;
import mivovik.androidapps.callerinfo.provider.BlockDBProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Speed dial slots 1 to 9 from sdialtb. Tapping a slot picks its contact through
 * SelectContactActivity ("assign_key" = slot); the adapter's remove button clears it.
 */
public class SpeedDailActivity extends AdScreenActivity implements onGenericListener {

    /**
     * Request code that ties the contact picker's reply back to onActivityResult; replies with any
     * other request code are ignored there.
     */
    private static final int ASSIGN_SPEED_DIAL = 801;
    private static final int SLOTS = 9;
    private SpeedDailAdapter mAdapter;
    private final List<SpeedDialData> mSlots = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreen(R.layout.activity_speeddailactivity);

        RecyclerView list = (RecyclerView) findViewById(R.id.speed_dial_recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SpeedDailAdapter();
        mAdapter.setListener(this);
        list.setAdapter(mAdapter);
        loadSlots();
    }

    /**
     * Starts from blank slots numbered "1" to "9" so unassigned slots still show. Rows are matched
     * by exact key string, so a key such as "10" or "01" fits no slot and is dropped.
     */
    private void loadSlots() {
        mSlots.clear();
        for (int i = 1; i <= SLOTS; i++) {
            SpeedDialData slot = new SpeedDialData();
            slot.setsNo("" + i);
            mSlots.add(slot);
        }
        BlockDBProvider db = new BlockDBProvider(getApplicationContext());
        db.open();
        Cursor c = db.fetchAllBySort(BlockDBProvider.SPEED_DIAL_TABLE, null, null, null);
        // A null cursor leaves all nine slots blank, but they are still shown.
        if (c != null) {
            while (c.moveToNext()) {
                String key = c.getString(c.getColumnIndexOrThrow(BlockDBProvider.SPEED_KEY));
                // If two rows share a key, the row read later overwrites the earlier one's name,
                // number and photo.
                for (SpeedDialData slot : mSlots) {
                    if (slot.getsNo().equals(key)) {
                        slot.setAssigned(true);
                        slot.setName(c.getString(c.getColumnIndexOrThrow(BlockDBProvider.SPEED_CONTACT_NAME)));
                        slot.setNumber(c.getString(c.getColumnIndexOrThrow(BlockDBProvider.SPEED_CONTACT_NUMBER)));
                        slot.setPhotoUrl(c.getString(c.getColumnIndexOrThrow(BlockDBProvider.SPEED_CONTACT_PHOTO)));
                    }
                }
            }
            c.close();
        }
        db.close();
        mAdapter.updateDataset(mSlots);
    }

    /**
     * The position indexes mSlots directly, so this relies on the adapter showing the slots in
     * list order.
     */
    @Override
    public void onItemClicked(int position) {
        Intent intent = new Intent(this, SelectContactActivity.class);
        intent.putExtra("assign_key", mSlots.get(position).getsNo());
        startActivityForResult(intent, ASSIGN_SPEED_DIAL);
    }

    @Override
    public void onItemLongPressed(int position) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ASSIGN_SPEED_DIAL && resultCode == RESULT_OK) {
            loadSlots();
        }
    }
}
