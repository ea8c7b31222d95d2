/*
 * Holds one quick-dial entry: recents, fav and pinned flags, ass_id and groupCat strings, name,
 * nameCaps, photo URL, number and an int count. PinnedContactModelPref writes lists of these to
 * JSON with Gson and reads them back. Because Gson uses field names as keys by default, the field
 * names here define the stored format.
 */
package mivovik.androidapps.callerinfo.model;

public class QuickDialModel {
    /**
     * The three flags start false and are independent; nothing here stops more than one being true
     * at once.
     */
    private boolean recents;
    private boolean fav;
    private boolean pinned;
    /**
     * Renaming any field here changes its JSON key. Values saved under the old name would then
     * load as the field's default (null, false or 0).
     */
    private String ass_id;
    private String groupCat;
    private String name;
    /**
     * Set on its own; nothing here derives nameCaps from name or keeps the two in step.
     */
    private String nameCaps;
    private String photoUrl;
    private String number;
    /**
     * Starts at 0; setCount stores any int without checks.
     */
    private int count;

    public String getGroupCat() {
        return groupCat;
    }

    public void setGroupCat(String groupCat) {
        this.groupCat = groupCat;
    }

    public boolean isRecents() {
        return recents;
    }

    public void setRecents(boolean recents) {
        this.recents = recents;
    }

    public boolean isFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public String getAss_id() {
        return ass_id;
    }

    public void setAss_id(String ass_id) {
        this.ass_id = ass_id;
    }

    public String getNameCaps() {
        return nameCaps;
    }

    public void setNameCaps(String nameCaps) {
        this.nameCaps = nameCaps;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
