/*
 * Checks that the app's launch intent targets DashboardActivity and starts that screen from it. It
 * then waits until the news list has three items and the latest-issues list has some, both from
 * GatewayServer, and reads the first news title.
 */
package com.brinonia.edsrbije;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinonia.edsrbije.activities.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends AppTest {
    @Test
    public void launcherShowsNewsAndLatestIssuesFromTheGateway() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(DashboardActivity.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(DashboardActivity.class, launch).setup().get();
        RecyclerView news = activity.findViewById(R.id.newsView);
        RecyclerView issues = activity.findViewById(R.id.lastArticals);
        waitFor(() -> news.getAdapter() != null && news.getAdapter().getItemCount() == 3
                && issues.getAdapter() != null && issues.getAdapter().getItemCount() > 0);
        // A zero spec is UNSPECIFIED; the layout into 1000 by 3000 then makes the list create and
        // bind its rows, without which getChildAt(0) would find no row.
        news.measure(0, 0);
        news.layout(0, 0, 1000, 3000);
        TextView firstTitle = news.getChildAt(0).findViewById(R.id.nameNews);
        assertTrue(firstTitle.getText().length() > 0);
    }
}
