/*
 * Single callback asking the implementer to remove the tag view at a position.
 */
package mivovik.androidapps.callerinfo.interfaces;

public interface onRecylerViewListener {
    public void onRemoveTagView(int pos);
}
