package mivovik.androidapps.callerinfo.adapter;

/**
 * Holds the listener type of the number prediction rows (PredictionView).
 */
public class PredictionAdapter {

    public interface OnNumberClickListener {
    }
}
