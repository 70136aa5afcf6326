package phone;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Shadows that implement nothing new (Robolectric's own code takes them for a ShadowActivity and a ShadowViewGroup), named in robolectric.properties in place of Robolectric's own
 * ones for tabs, which never build them: the framework's real tab code runs instead.
 */
public class RealTabs {
	@Implements(TabActivity.class)
	public static class Activity extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
