/*
 * Traces the timed fades of FadingSprite and Particle with fixed time steps, checking that the
 * values move linearly and turn back at each end.
 */
package com.jallezo.livewallpaper.g2star;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SpritesTest {
	@Test
	public void loopingFadesPingPong() {
		FadingSprite light = new FadingSprite(0, 0, 10, 10);
		// The alpha runs from 0.6 to 1 over 3 s, so each 1.5 s covers half the range, 0.2, giving
		// 0.8, 1, 0.8, 0.6; the ends are met exactly, with no tolerance.
		light.startLoopingFade(0.6f, 1f, 3f, true);
		light.fade(1.5f);
		assertEquals(0.8f, light.alpha, 1e-5f);
		light.fade(1.5f);
		assertEquals(1f, light.alpha, 0);
		light.fade(1.5f);
		assertEquals(0.8f, light.alpha, 1e-5f);
		light.fade(1.5f);
		assertEquals(0.6f, light.alpha, 0);

		Particle particle = new Particle(0, 0, 2, 2);
		particle.startAlphaFade(0.4f, 0.8f, 1f, false);
		particle.startScaleFade(0.5f, 1f, 1f, true);
		// Alpha runs 0.4 to 0.8 and scale 0.5 to 1, each over 1 s. One second reaches the top, and
		// the next half second brings both back halfway, to 0.6 and 0.75, whether the last
		// argument is false or true.
		particle.updateAlpha(1f);
		particle.updateScale(1f);
		particle.updateAlpha(0.5f);
		particle.updateScale(0.5f);
		assertEquals(0.6f, particle.alpha, 1e-5f);
		assertEquals(0.75f, particle.scale, 1e-5f);
	}
}
