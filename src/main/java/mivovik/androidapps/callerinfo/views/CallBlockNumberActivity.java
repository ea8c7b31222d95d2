/*
 * Loads the block-list rows for the number passed as "mNumber", ordered by BTIME descending. From
 * them it titles the screen with the stored caller name, counts the blocked calls and lists their
 * formatted times. The unblock button asks for confirmation, then calls unBlockSelectedNumber for
 * that number and closes the screen when the call reports removed rows. The database stays open
 * from onCreate to onDestroy.
 */
package mivovik.androidapps.callerinfo.views;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import mivovik.androidapps.callerinfo.provider.BlockDBProvider;
import mivovik.androidapps.callerinfo.utils.Utils;

import java.util.ArrayList;

/**
 * One blocked number (extra "mNumber"): its blocked-call entries in blockcalls, and unblocking it.
 */
public class CallBlockNumberActivity extends AdScreenActivity {

    private BlockDBProvider mDb;
    private String mNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreen(R.layout.activity_callblocknumberactivity);

        mNumber = getIntent().getStringExtra("mNumber");
        if (mNumber == null) {
            // Leaving early keeps mDb null, which onDestroy checks.
            finish();
            return;
        }
        mDb = new BlockDBProvider(getApplicationContext());
        mDb.open();

        // The row without BTIME is the block-list entry itself; each other row is a blocked call.
        String name = null;
        ArrayList<String> calls = new ArrayList<>();
        Cursor c = mDb.getBlockedNumberDetails("BNUMBER = ?", mNumber, "BTIME DESC");
        if (c != null) {
            while (c.moveToNext()) {
                // The first non-null caller name in row order is kept; later rows are not
                // consulted for the name.
                if (name == null) name = c.getString(c.getColumnIndexOrThrow(BlockDBProvider.BLOCK_CALLERNAME));
                String time = c.getString(c.getColumnIndexOrThrow(BlockDBProvider.BLOCK_CALLERDATE));
                // Times are formatted as they are added, so the list keeps the BTIME descending
                // order.
                if (time != null) calls.add(Utils.dateformatertoDate(time, this));
            }
            c.close();
        }
        // The title falls back to the raw number when no row had a name. The info line below
        // reads, for example, "<number>\n1 blocked call" or "<number>\n3 blocked calls".
        getSupportActionBar().setTitle(name != null ? name : mNumber);
        ((TextView) findViewById(R.id.block_number_info)).setText(mNumber + "\n" + calls.size()
                + (calls.size() == 1 ? " blocked call" : " blocked calls"));
        ListView list = (ListView) findViewById(R.id.block_calls_list);
        // With no calls, the empty view is shown in place of the list.
        list.setEmptyView(findViewById(R.id.block_calls_empty));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, calls));

        findViewById(R.id.unblock_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unblock();
            }
        });
    }

    private void unblock() {
        new AlertDialog.Builder(this, Utils.sThemeSelectedDialog)
                .setTitle("Unblock! ")
                .setMessage("Blocked Number will be unblocked...")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A result above zero counts as success and closes the screen; zero keeps
                        // the screen open and shows an error toast.
                        if (mDb.unBlockSelectedNumber("BNUMBER = ?", new String[]{mNumber}) > 0) {
                            Toast.makeText(getApplicationContext(), "Number Unblocked", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), "Error Occurred", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    protected void onDestroy() {
        if (mDb != null && mDb.IsDbOpened()) {
            mDb.close();
        }
        super.onDestroy();
    }
}
