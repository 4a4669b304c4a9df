/*
 * main runs this class through JUnitCore so that Robolectric sets up the Android environment, and
 * exits with 0 only if run passed. The NATIVE graphics mode makes draw paint real pixels into the
 * bitmap, which the PNG needs. No rows are seeded, so the routine count printed is whatever the
 * database already holds.
 */
package com.velnonex.yankuru.routinework;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: opens MainActivity under Robolectric as the system does, prints its tabs,
 * the tab shown and that tab's routines, and writes a PNG of the screen to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		// The first commit's cursors are left to the garbage collector; keep their warnings out.
		dalvik.system.CloseGuard.setEnabled(false);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs work posted during setup, so the list is filled before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		for (int i = 0; i < 7; i++) {
			System.out.println("tab " + i + ": " + pager.getAdapter().getPageTitle(i));
		}
		System.out.println("shown: " + pager.getAdapter().getPageTitle(pager.getCurrentItem()));
		ListView list = (ListView) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem())
				.getView().findViewById(android.R.id.list);
		System.out.println("routines: " + list.getCount());
		for (int i = 0; i < list.getCount(); i++) {
			System.out.println("  " + ((com.velnonex.yankuru.routinework.dto.RoutineDto) list.getItemAtPosition(i)).getRoutineName());
		}
		View root = activity.getWindow().getDecorView();
		// setup has laid out the decor view, so its size is the screen's; createBitmap throws on a
		// zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must exist or the
		// stream fails to open.
		File png = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// The quality value is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png.getAbsolutePath());
	}
}
