package mivovik.androidapps.callerinfo;

import com.bumptech.glide.request.target.ViewTarget;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Base of the app's tests. Android starts the app once per process; Robolectric starts it for
 * every test in one JVM, so each test begins as a new process would (AppState) and Glide's view
 * tag id, which the app sets once per process, is cleared after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void startLikeANewProcess() throws Exception {
        AppState.fresh(storage.getRoot());
    }

    @After
    public void clearGlideTagId() throws Exception {
        Field tagId = ViewTarget.class.getDeclaredField("tagId");
        tagId.setAccessible(true);
        tagId.set(null, null);
        Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
        used.setAccessible(true);
        used.setBoolean(null, false);
    }
}
