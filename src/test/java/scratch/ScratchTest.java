package scratch;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.elralio.albumsxk.ActivityMainBrowse;
import com.elralio.albumsxk.AppHost;
import com.elralio.albumsxk.R;
import com.elralio.albumsxk.view.AlbumViewPagerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ScratchTest {
	@Test
	public void probe() throws Exception {
		AppHost h = new AppHost();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(h.app));
		com.elralio.update.utils.SharedPrefreUtils.putLong(h.app, "ignored_date", System.currentTimeMillis());
		h.start(new Intent(h.app, ActivityMainBrowse.class));
		h.pump(500);
		AlbumViewPagerView p = (AlbumViewPagerView) h.foreground().findViewById(R.id.main_browse_album_viewpager);
		View vp = p.findViewById(R.id.album_viewpager_vp);
		System.out.println("idx=" + p.getCurrentIndex() + " scrollX=" + vp.getScrollX() + " children=" + ((android.view.ViewGroup) vp).getChildCount());
		System.out.println("focus=" + h.foreground().getWindow().getDecorView().findFocus() + " winfocus=" + h.foreground().hasWindowFocus());
		h.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		h.pump(100);
		System.out.println("after viewroot key idx=" + p.getCurrentIndex());
		System.out.println("direct=" + h.foreground().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
		h.pump(1000);
		System.out.println("idx=" + p.getCurrentIndex() + " scrollX=" + vp.getScrollX());
		h.screenshot("a");
		System.out.println("after draw idx=" + p.getCurrentIndex() + " scrollX=" + vp.getScrollX());
		h.pump(1000);
		h.screenshot("b");
		System.out.println("after 2nd draw scrollX=" + vp.getScrollX());
		for (int i = 0; i < ((android.view.ViewGroup) vp).getChildCount(); i++) { View c = ((android.view.ViewGroup) vp).getChildAt(i); System.out.println(" child " + i + " left=" + c.getLeft() + " alpha=" + c.getAlpha() + " tx=" + c.getTranslationX()); }
	}
}
