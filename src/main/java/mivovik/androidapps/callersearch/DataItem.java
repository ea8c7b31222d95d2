package mivovik.androidapps.callersearch;

import java.util.List;

/**
 * A searchable item: its fields are read by label, each label with a field type.
 */
public interface DataItem extends Comparable<DataItem> {

    enum FieldType {
        TEXT_SEPARATED, NUMBER
    }

    String getId();

    String getPhotoUrl();

    List<String> getField(String labelKey);
}
