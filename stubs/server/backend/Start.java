/*
 * The start, as the host would do it: starts the stub backend (StubServer), points Config's
 * addresses at it, opens MainActivity under Robolectric, lets the looper run, and prints what the
 * screen shows: the tab titles, the header slide titles and the first rows of the open tab.
 * Run: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
package backend;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrovex.shortcut.MainActivity;
import com.fenrovex.shortcut.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        server.pointConfig();
        System.out.println("stub backend at " + server.url());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(3000);

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("tab: " + tabs.getTabAt(i).getText());
        }
        ViewPager header = (ViewPager) activity.findViewById(R.id.header_pager);
        for (int i = 0; i < header.getAdapter().getCount(); i++) {
            header.setCurrentItem(i, false);
            run(100);
            for (int c = 0; c < header.getChildCount(); c++) {
                // The slide on screen is the child whose left edge equals the pager's scroll
                // offset.
                if (header.getChildAt(c).getLeft() == header.getScrollX()) {
                    System.out.println("header slide: " + texts(header.getChildAt(c)));
                }
            }
        }
        ViewPager pages = (ViewPager) activity.findViewById(R.id.view_pager);
        System.out.println("open tab '" + tabs.getTabAt(pages.getCurrentItem()).getText() + "' shows:");
        View list = activity.findViewById(R.id.recycler_fragment);
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            System.out.println("  row: " + texts(((ViewGroup) list).getChildAt(i)));
        }
        server.stop();
    }

    /**
     * Drains the main looper's queued tasks about every 10 ms, so run(3000) gives 300 rounds,
     * letting replies that arrive from the stub server on other threads reach the screen.
     */
    private static void run(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
