/*
 * A ContentProvider backed by an in-memory SQLite database that stands in for the phone's
 * contacts, call log and SMS. Static helpers insert rows through the app's content resolver, so
 * they reach whichever provider is registered for that authority at the time; install must run
 * first. table maps each URI to a table, view or filtered subquery, and query, insert, delete and
 * update route through it. Phone lookups and contact photos are answered by queries of their own.
 * openAssetFile writes a contact's data rows out as a vCard.
 */
package mivovik.androidapps.callerinfo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

/**
 * The phone's own data, which the host gives: contacts, call log and SMS, answered as Android's
 * providers answer for their authorities (the columns of ContactsContract, CallLog and Telephony).
 */
public class PhoneData extends ContentProvider {

    /**
     * These MIME types also decide which view a data row falls into and whether it becomes a TEL
     * or EMAIL line in a vCard.
     */
    static final String PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
    static final String EMAIL = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;

    /**
     * One database per provider instance, created in onCreate, so separate instances share no
     * rows.
     */
    private SQLiteDatabase db;

    /** Registers one provider for the contacts, call-log and SMS authorities. */
    public static void install() {
        String[] authorities = {ContactsContract.AUTHORITY, CallLog.AUTHORITY, "sms"};
        ProviderInfo info = new ProviderInfo();
        // Joined with ";" because the framework splits a provider's authority string on
        // semicolons.
        info.authority = String.join(";", authorities);
        PhoneData provider = Robolectric.buildContentProvider(PhoneData.class).create(info).get();
        for (String authority : authorities) {
            // Each authority is registered separately so the resolver sends all three to this one
            // instance.
            ShadowContentResolver.registerProviderInternal(authority, provider);
        }
    }

    public static void call(String number, int type, long date, int seconds) {
        ContentValues v = new ContentValues();
        v.put(CallLog.Calls.NUMBER, number);
        v.put(CallLog.Calls.TYPE, type);
        v.put(CallLog.Calls.DATE, date);
        v.put(CallLog.Calls.DURATION, seconds);
        // Any call-log URI maps to the calls table.
        resolve(CallLog.Calls.CONTENT_URI, v);
    }

    /** type 1 received, 2 sent, as Telephony.Sms gives it. */
    public static void sms(String address, int type, long date) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("type", type);
        v.put("date", date);
        v.put("body", "hello");
        resolve(Uri.parse("content://sms"), v);
    }

    /** A contact with its numbers (mobile) and, when it holds an '@', an e-mail. */
    public static void contact(long id, String name, String... values) {
        for (String value : values) {
            ContentValues v = new ContentValues();
            v.put("contact_id", id);
            v.put("display_name", name);
            v.put("lookup", "lookup" + id);
            // A value containing '@' is stored as an e-mail and anything else as a phone number,
            // all under the same contact id and lookup key.
            v.put("mimetype", value.contains("@") ? EMAIL : PHONE);
            v.put("data1", value);
            v.put("data2", 2);
            resolve(ContactsContract.Data.CONTENT_URI, v);
        }
    }

    /** A row a messaging app links to the contact (its account type, MIME type and action text). */
    public static void linked(long id, String name, String accountType, String mimetype, String text) {
        ContentValues v = new ContentValues();
        v.put("contact_id", id);
        v.put("display_name", name);
        v.put("account_type", accountType);
        v.put("mimetype", mimetype);
        // No lookup key or data1 is set, so this row appears in neither the phones nor the emails
        // view and is left out of any vCard.
        v.put("data3", text);
        resolve(ContactsContract.Data.CONTENT_URI, v);
    }

    /** The contact's photo (Photo.PHOTO of its photo row). */
    public static void photo(long id, byte[] image) {
        ContentValues v = new ContentValues();
        v.put("contact_id", id);
        v.put("mimetype", ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        // Stored in data15, which the contacts/<id>/photo query returns along with the rest of the
        // photo row.
        v.put("data15", image);
        resolve(ContactsContract.Data.CONTENT_URI, v);
    }

    private static void resolve(Uri uri, ContentValues v) {
        // Inserting through the resolver rather than the database reaches whichever provider is
        // currently registered for the URI's authority.
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, v);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, new each time a provider is created.
        db = SQLiteDatabase.create(null);
        StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER,"
                + " raw_contact_id INTEGER, display_name TEXT, lookup TEXT, mimetype TEXT, photo_uri TEXT, photo_thumb_uri TEXT,"
                + " account_type TEXT");
        // Adds the generic columns data1 to data15, all TEXT.
        for (int i = 1; i <= 15; i++) data.append(", data").append(i).append(" TEXT");
        db.execSQL(data.append(")").toString());
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, name TEXT, date INTEGER, type INTEGER,"
                + " duration INTEGER, new INTEGER DEFAULT 1, numbertype INTEGER, numberlabel TEXT)");
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, person TEXT, date INTEGER, type INTEGER,"
                + " body TEXT, read INTEGER DEFAULT 1)");
        // Collapses data rows to one per contact; has_phone_number is 1 when any of its rows is a
        // phone row, else 0.
        db.execSQL("CREATE VIEW contacts AS SELECT contact_id AS _id, display_name, lookup, photo_uri, photo_thumb_uri,"
                + " MAX(mimetype = '" + PHONE + "') AS has_phone_number FROM data GROUP BY contact_id");
        // Repeats data1 as number, the column the phone lookup matches on.
        db.execSQL("CREATE VIEW phones AS SELECT *, data1 AS number FROM data WHERE mimetype = '" + PHONE + "'");
        db.execSQL("CREATE VIEW emails AS SELECT * FROM data WHERE mimetype = '" + EMAIL + "'");
        return true;
    }

    private String table(Uri uri) {
        List<String> path = uri.getPathSegments();
        String first = path.isEmpty() ? "" : path.get(0);
        // The call-log authority maps to calls whatever the path.
        if (CallLog.AUTHORITY.equals(uri.getAuthority())) return "calls";
        if ("sms".equals(uri.getAuthority())) {
            return first.equals("inbox") ? "(SELECT * FROM sms WHERE type = 1)"
                    : first.equals("sent") ? "(SELECT * FROM sms WHERE type = 2)" : "sms";
        }
        if (first.equals("contacts")) return "contacts";
        if (path.size() > 1 && first.equals("data")) return path.get(1).equals("phones") ? "phones" : "emails";
        return "data";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (!path.isEmpty() && path.get(0).equals("phone_lookup")) {
            // Takes the segment after phone_lookup as the number and drops every non-digit.
            String digits = path.get(1).replaceAll("[^0-9]", "");
            // Keeps the last ten digits, so "+91 98101 23456" gives 919810123456 and then
            // 9810123456. Numbers of ten digits or fewer are kept whole.
            String tail = digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
            // Spaces, hyphens and plus signs are stripped from each stored number, which then must
            // end with the tail, so a stored +919810123456 matches. The caller's projection,
            // selection and sort order are not used.
            return db.rawQuery("SELECT contact_id AS _id, number, display_name, lookup, photo_uri, photo_thumb_uri,"
                    + " data2 AS type FROM phones WHERE replace(replace(replace(number, ' ', ''), '-', ''), '+', '')"
                    + " LIKE ?", new String[]{"%" + tail});
        }
        // contacts/<id>/photo returns that contact's photo-type data rows.
        if (path.size() == 3 && path.get(0).equals("contacts") && path.get(2).equals("photo")) {
            return db.query("data", projection, "contact_id = ? AND mimetype = ?",
                    new String[]{path.get(1), ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE}, null, null, null);
        }
        // Every other URI passes the caller's arguments straight to the mapped table or view.
        return db.query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        long id = db.insert(table.startsWith("(") ? "sms" : table.equals("phones") || table.equals("emails") ? "data" : table,
                null, values);
        // The returned URI is the request URI with the new row id appended.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri).equals("calls") ? "calls" : "data", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri).equals("calls") ? "calls" : "data", values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** contacts/as_vcard/<lookup>: the contact as a vCard, as the contacts provider exports it. */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) {
        try {
            // Uses the last path segment as the lookup key, as in contacts/as_vcard/<lookup>.
            String lookup = uri.getLastPathSegment();
            File card = File.createTempFile("contact", ".vcf");
            try (Cursor c = db.query("data", null, "lookup = ?", new String[]{lookup}, null, null, null);
                 FileWriter out = new FileWriter(card)) {
                out.write("BEGIN:VCARD\r\nVERSION:2.1\r\n");
                while (c.moveToNext()) {
                    // The name line is written once, from the first row. Each row then adds a
                    // TEL;CELL line if it is a phone row, otherwise an EMAIL line.
                    if (c.isFirst()) out.write("FN:" + c.getString(c.getColumnIndex("display_name")) + "\r\n");
                    boolean phone = PHONE.equals(c.getString(c.getColumnIndex("mimetype")));
                    out.write((phone ? "TEL;CELL:" : "EMAIL:") + c.getString(c.getColumnIndex("data1")) + "\r\n");
                }
                // A key with no rows still gives a card holding only BEGIN, VERSION and END.
                out.write("END:VCARD\r\n");
            }
            // The descriptor covers the whole file, opened read-only.
            return new AssetFileDescriptor(ParcelFileDescriptor.open(card, ParcelFileDescriptor.MODE_READ_ONLY), 0, card.length());
        } catch (Exception e) {
            // This override declares no checked exceptions, so any I/O failure is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
