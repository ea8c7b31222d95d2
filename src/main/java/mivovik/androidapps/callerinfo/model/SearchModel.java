/*
 * Adapts a contact to the DataItem contract with a name field and a number field, each held as a
 * one-element list, plus an id and a photo URL. getLabels returns a new ordered map on each call
 * that pairs each field label with its FieldType, name first, then number. getField serves the
 * field for a label, and compareTo sorts by name.
 */
package mivovik.androidapps.callerinfo.model;

import android.support.annotation.NonNull;

import mivovik.androidapps.callersearch.DataItem;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class SearchModel implements DataItem {


    public static final String LABEL_NAME = "name";
    public static final String LABEL_NUMBER = "number";

    /**
     * LinkedHashMap keeps insertion order, so consumers iterating the labels always see LABEL_NAME
     * before LABEL_NUMBER.
     */
    public static LinkedHashMap<String, FieldType> getLabels() {
        LinkedHashMap<String, FieldType> labels = new LinkedHashMap<>();
        labels.put(LABEL_NAME, FieldType.TEXT_SEPARATED);
        labels.put(LABEL_NUMBER, FieldType.NUMBER);
        return labels;
    }

    private String id;
    private String photoUrl;
    private List<String> name;
    private List<String> number;

    public SearchModel(String name, String number, String id, String photoUrl) {
        // Arrays.asList with one String gives a fixed one-element list; copying it into a
        // LinkedList makes the field list growable.
        this.name = new LinkedList<>(Arrays.asList(name));
        this.number = new LinkedList<>(Arrays.asList(number));
        this.id = id;
        this.photoUrl = photoUrl;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public List<String> getField(String labelKey) {
        // Any label other than LABEL_NAME, including an unknown one, returns the number list; a
        // null labelKey throws NullPointerException.
        if (labelKey.equals(LABEL_NAME)) {
            return name;
        } else return number;
    }

    @Override
    public int compareTo(@NonNull DataItem other) {
        // Compares the first names ignoring case, so "alice" sorts before "Bob". The cast means a
        // DataItem that is not a SearchModel throws ClassCastException.
        return this.name.get(0).compareToIgnoreCase(((SearchModel) other).name.get(0));
    }
}
