package mivovik.androidapps;

import com.bumptech.glide.module.AppGlideModule;

/**
 * The application's Glide module.
 */
public final class MyAppGlideModule extends AppGlideModule { }
