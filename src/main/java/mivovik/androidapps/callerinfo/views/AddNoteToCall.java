/*
 * Takes a number from the "numberToSave" extra and loads the first CALL_HISTORY_TABLE row for it,
 * ordered by PLACENAME descending. That row's note is shown for editing. Save writes the edited
 * text into that row's LOG_NOTES by its _id and closes the screen. The database opened in onCreate
 * is shared with the save listener and closed in onDestroy.
 */
package mivovik.androidapps.callerinfo.views;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import mivovik.androidapps.callerinfo.provider.BlockDBProvider;
import mivovik.androidapps.callerinfo.utils.Utils;

/**
 * Note for the latest call with the number in the "numberToSave" extra, kept in
 * callinfotable.log_notes.
 */
public class AddNoteToCall extends AppCompatActivity {

    private BlockDBProvider mDb;
    private String mRowId;
    private EditText mNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setTheme(Utils.sThemeSelected);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addnotetocall);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_view);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        String number = getIntent().getStringExtra("numberToSave");
        // Finishing here returns before mDb is created, which is why onDestroy checks it for null.
        if (number == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.note_number)).setText(number);
        mNote = (EditText) findViewById(R.id.note_text);

        mDb = new BlockDBProvider(getApplicationContext());
        mDb.open();
        Cursor c = mDb.fetchAllBySort(BlockDBProvider.CALL_HISTORY_TABLE, "NUMBER = ?", number, "PLACENAME DESC");
        if (c != null) {
            if (c.moveToFirst()) {
                // Only the first row is read. mRowId stays null when the number has no row, and
                // the save button then only shows a toast.
                mRowId = c.getString(c.getColumnIndexOrThrow(BlockDBProvider._ID));
                mNote.setText(c.getString(c.getColumnIndexOrThrow(BlockDBProvider.LOG_NOTES)));
            }
            c.close();
        }

        findViewById(R.id.note_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRowId == null) {
                    Toast.makeText(getApplicationContext(), "No call found for this number", Toast.LENGTH_SHORT).show();
                    return;
                }
                ContentValues values = new ContentValues();
                values.put(BlockDBProvider.LOG_NOTES, mNote.getText().toString());
                // The whole field replaces the stored note; an empty field stores an empty string.
                mDb.updateTable(BlockDBProvider.CALL_HISTORY_TABLE, "_id = ?", values, mRowId);
                Toast.makeText(getApplicationContext(), "Note saved", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mDb != null && mDb.IsDbOpened()) {
            mDb.close();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes without saving, so unsaved edits are dropped.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
