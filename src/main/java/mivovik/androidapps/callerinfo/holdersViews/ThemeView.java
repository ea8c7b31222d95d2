/*
 * Caches the name label, two colour views and the selection marker of one theme row, found once in
 * the constructor and returned by the getters for each bind.
 */
package mivovik.androidapps.callerinfo.holdersViews;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import mivovik.androidapps.callerinfo.views.R;
import mivovik.androidapps.libraries.CircleImageView;

public class ThemeView extends RecyclerView.ViewHolder {

    private final TextView themeName;
    private final View themePrimaryColorvw;
    private final View themeAccentColorVw;
    private final CircleImageView themeSelView;


    public CircleImageView getThemeSelView() {
        return themeSelView;
    }

    public View getThemePrimaryColorvw() {
        return themePrimaryColorvw;
    }

    public View getThemeAccentColorVw() {
        return themeAccentColorVw;
    }

    public TextView getThemeName() {
        return themeName;
    }


    public ThemeView(View v) {
        super(v);
        themeName = (TextView) v.findViewById(R.id.theme_name);
        // The two colour views are kept as plain View, with no cast, so any view type under these
        // ids works.
        themePrimaryColorvw = v.findViewById(R.id.theme_primarycolor_view);
        themeAccentColorVw = v.findViewById(R.id.theme_accentcolor_view);
        themeSelView = (CircleImageView) v.findViewById(R.id.selected_theme);

    }
}
