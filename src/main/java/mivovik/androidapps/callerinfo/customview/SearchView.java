/*
 * Provides a toolbar search bar that reports typed text to a SearchInterface listener. The layout
 * is inflated in init, called from the one-argument constructor or, for XML inflation, from
 * onFinishInflate; until then the view fields are null, so the other methods need init to have
 * run. The view starts GONE. display shows it and hide removes it, on Lollipop and later by a
 * circular reveal of the card, otherwise at once. Every text change, and an Enter or Search key
 * press with non-empty text, submits the query, and hide ends by clearing the text and calling
 * searchClosed.
 */
package mivovik.androidapps.callerinfo.customview;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import mivovik.androidapps.callerinfo.interfaces.SearchInterface;
import mivovik.androidapps.callerinfo.utils.Utils;
import mivovik.androidapps.callerinfo.views.R;

public class SearchView extends RelativeLayout {

    private CardView cardLayout;
    private LinearLayout searchLayout;
    private SearchInterface mListener;

    private AppCompatImageView backArrowImg;
    private AppCompatImageView mClearSearch;

    private EditText mSearchEditText;
    private Animation fade_in, fade_out;
    private Context mContext;

    public void setHintText(String hintText) {
        mSearchEditText.setHint(hintText);
    }

    public CardView getCardLayout() {
        return cardLayout;
    }


    public SearchView(Context context) {
        super(context, null);
        mContext = context;
        init();
    }

    /**
     * Does not call init; the layout is built later in onFinishInflate, which runs once XML
     * inflation completes.
     */
    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;

    }

    /**
     * A null listener is allowed: every callback is guarded by a null check.
     */
    public void setListner(SearchInterface listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();

    }

    private void init() {
        // Inflated with no parent and then added as a child of this view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.toolbar_searchview, null);
        addView(view);

        cardLayout = (CardView) view.findViewById(R.id.toolbar_searchcard);
        searchLayout = (LinearLayout) view.findViewById(R.id.toolbar_searchlayout);
        mSearchEditText = (EditText) view.findViewById(R.id.edit_text_search);
        backArrowImg = (AppCompatImageView) view.findViewById(R.id.search_backarrow);
        mClearSearch = (AppCompatImageView) view.findViewById(R.id.clearsearch);
        mSearchEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        fade_in = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);

        fade_out = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out);

        mClearSearch.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
        backArrowImg.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);

        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, including setText calls from setSearchQuery and
                // clearSearch, so the listener also receives the empty string when the field is
                // cleared.
                if (mListener != null) {
                    mListener.submitQuerry(getSearchQuery());
                }

                toggleClearSearchButton(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSearchEditText.setOnKeyListener(new OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up event is handled; key-down passes through, so each press is
                // acted on once.
                if (!(event.getAction() == KeyEvent.ACTION_UP)) {
                    return false;
                }
                // Enter and Search are consumed even when the text is empty, but an empty query is
                // not submitted. Other keys return false so the EditText handles them.
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {

                    String query = getSearchQuery();
                    if (!TextUtils.isEmpty(query)) {
                        if (mListener != null) {
                            mListener.submitQuerry(query);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        // Starts hidden. Within this class, display() is the only path that makes the view visible
        // again.
        setVisibility(GONE);
        clearAnimation();
        backArrowImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelSearch();
            }
        });
        mClearSearch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                clearSearch();
            }
        });
    }

    public void setSearchQuery(String query) {
        mSearchEditText.setText(query);
        toggleClearSearchButton(query);
    }

    /**
     * Returns an empty string rather than null when the field has no text.
     */
    public String getSearchQuery() {
        return (mSearchEditText.getText() != null ? mSearchEditText
                .getText().toString() : "");
    }

    public boolean isSearchViewVisible() {
        return this.getVisibility() == VISIBLE;
    }

    public void display() {
        // Returns early when already visible, so repeated calls do not restart the reveal.
        if (isSearchViewVisible()) {
            return;
        }
        setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The reveal centre is 56 dp in from the card's right edge and 23 dp down. Growing to
            // the card's diagonal means the circle covers the whole card from any centre inside
            // it; a 300 by 100 px card gives a final radius of about 316.
            int x = cardLayout.getWidth() - Utils.dpToPx(getContext(), 56);
            int y = Utils.dpToPx(getContext(), 23);
            Animator reveal = ViewAnimationUtils.createCircularReveal(cardLayout
                    , x, y, 0, (float) Math.hypot(cardLayout.getWidth(), cardLayout.getHeight()));
            reveal.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The fields and keyboard appear only after the 300 ms reveal finishes.
                    searchLayout.setVisibility(VISIBLE);
                    ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    mSearchEditText.requestFocus();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            cardLayout.setVisibility(VISIBLE);
            if (cardLayout.getVisibility() == VISIBLE) {
                reveal.setDuration(300);
                reveal.start();
                cardLayout.setEnabled(true);
            }
            fade_in.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {

                }

            });
        } else {
            ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
            // Without the reveal, the card, the fields and the keyboard are shown at once.
            cardLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.VISIBLE);
            setVisibility(View.VISIBLE);
            ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            mSearchEditText.requestFocus();

        }

    }

    public void hide() {
        // Visibility becomes GONE only when the animation ends, so a second call within the 300 ms
        // passes this check and starts another animation.
        if (!isSearchViewVisible()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int x = cardLayout.getWidth() - Utils.dpToPx(mContext, 56);
            int y = Utils.dpToPx(mContext, 23);

            // The reverse of display: the circle shrinks from the card's diagonal to zero about
            // the same centre.
            Animator anim = ViewAnimationUtils.createCircularReveal(cardLayout, x, y,
                    (float) Math.hypot(cardLayout.getWidth(), cardLayout.getHeight()), 0);
            anim.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    searchLayout.setVisibility(View.INVISIBLE);
                    cardLayout.setVisibility(GONE);
                    ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
                    // clearSearch runs before searchClosed. If the field held text, the listener
                    // first receives submitQuerry with the empty string and then searchClosed.
                    clearSearch();
                    setVisibility(View.GONE);
                    if (mListener != null) {
                        mListener.searchClosed();
                    }

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            anim.setDuration(300);
            anim.start();
        } else {
            ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
            searchLayout.setVisibility(View.INVISIBLE);
            cardLayout.setVisibility(GONE);
            clearSearch();
            setVisibility(View.GONE);
            if (mListener != null) {
                mListener.searchClosed();
            }
        }
    }

    public void showkeyboard() {
        // toggleSoftInput hides the keyboard if it is already showing; otherwise it shows it
        // forced.
        mSearchEditText.requestFocus();
        ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public void hidekeyboard() {
        ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
    }


    /**
     * The clear button is made invisible rather than gone, so the row keeps its layout while the
     * text is empty.
     */
    private void toggleClearSearchButton(CharSequence text) {
        mClearSearch.setVisibility(TextUtils.isEmpty(text) ? INVISIBLE : VISIBLE);
    }

    private void clearSearch() {

        // setText would notify the TextWatcher even on an already empty field, so skipping it
        // avoids an extra submitQuerry with the empty string. The button is hidden directly
        // because no text change fires in that case.
        if (mSearchEditText.getText().length() > 0) {
            mSearchEditText.setText("");
        }

        mClearSearch.setVisibility(INVISIBLE);
    }

    private void onCancelSearch() {
        // Hides the keyboard straight away, since hide() on Lollipop and later only does so after
        // its 300 ms animation.
        hidekeyboard();
        hide();
    }


}
