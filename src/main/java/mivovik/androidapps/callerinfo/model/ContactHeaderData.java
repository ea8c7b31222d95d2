/*
 * Holds a header title with a count and an index; the title starts empty and both ints start at 0.
 */
package mivovik.androidapps.callerinfo.model;

public class ContactHeaderData {
    private String header_tile = "";
    private int header_count = 0;
    private int header_index = 0;

    public ContactHeaderData() {
    }

    public String getHeader_tile() {
        return header_tile;
    }

    public void setHeader_tile(String header_tile) {
        this.header_tile = header_tile;
    }

    public int getHeader_count() {
        return header_count;
    }

    public void setHeader_count(int header_count) {
        this.header_count = header_count;
    }

    /**
     * The accessors for header_index are named getheaderIndex and setheaderIndex, not
     * getHeader_index; callers must use those names.
     */
    public int getheaderIndex() {
        return header_index;
    }

    public void setheaderIndex(int header_index) {
        this.header_index = header_index;
    }
}
