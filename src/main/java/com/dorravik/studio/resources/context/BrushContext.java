package com.dorravik.studio.resources.context;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.dorravik.paint.BrushBitmapUtils;
import com.dorravik.studio.resources.BrushIds;

import java.util.HashMap;

/**
 * The bitmaps brushes draw with, decoded from the brush resources in BrushIds and kept until
 * release: spark base and glow masks, stamp shapes recoloured to the brush colour, textures and
 * tile masks.
 */
public class BrushContext {

	/** Spark brush settings: size range, spacing scale, jitter, spark count and rotation. */
	public static class SparkSettings {
		public float maxWidth = 80;
		public float minWidth = 30;
		public float scale = 0.5f;
		public float jitter = 0.5f;
		public int count = 3;
		public int rotation = 90;
		public boolean randomSize = true;
	}

	/** Stamp settings: size range, scatter, spacing, stamps per point and rotation. */
	public static class StampConfig {
		public float maxSize = 100;
		public float minSize = 40;
		public float scatter = 0.5f;
		public float spacing = 0.5f;
		public int maxCount = 2;
		public int rotation = 180;
		public boolean randomSize = true;
	}

	/** The first variant id ScatterStampBrush picks; variants map in order onto the firework shapes. */
	public static final int FIRST_VARIANT = 1109;

	public SparkSettings settings = new SparkSettings();
	public StampConfig config = new StampConfig();

	public Bitmap baseBitmap;
	public Bitmap glowBitmap;
	public Bitmap stampBitmap;
	public Bitmap shapeBitmap;

	private Resources resources;
	private HashMap<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();
	private HashMap<Integer, Bitmap> tiles = new HashMap<Integer, Bitmap>();

	public BrushContext(Context context) {
		if (context != null)
			resources = context.getResources();
	}

	private static int[][] sparkMasks() {
		return new int[][] {
				{ BrushIds.star_1_brush_mask, BrushIds.star_1_glow_mask },
				{ BrushIds.cross_star_2_brush_mask, BrushIds.cross_star_2_glow_mask },
				{ BrushIds.cross_star_3_brush_mask, BrushIds.cross_star_3_glow_mask },
				{ BrushIds.scatter_star_2_brush_mask, BrushIds.scatter_star_2_glow_mask },
				{ BrushIds.soap_bubble_2_brush_mask, BrushIds.soap_bubble_2_glow_mask },
				{ BrushIds.soap_bubble_circle_brush_mask, BrushIds.soap_bubble_circle_glow_mask } };
	}

	private static int[] fireworks() {
		return new int[] { BrushIds.firework_1, BrushIds.firework_2, BrushIds.firework_3,
				BrushIds.firework_4, BrushIds.firework_5, BrushIds.firework_6, BrushIds.firework_7,
				BrushIds.firework_8, BrushIds.firework_9, BrushIds.firework_10, BrushIds.firework_11,
				BrushIds.firework_12, BrushIds.firework_13, BrushIds.firework_14 };
	}

	private Bitmap decode(int id) {
		Bitmap b = bitmaps.get(id);
		if (b == null && resources != null) {
			b = BrushBitmapUtils.decodeRawResource(resources, id);
			if (b != null)
				bitmaps.put(id, b);
		}
		return b;
	}

	/** The alpha of a resource bitmap, which draws in the paint's colour. */
	private Bitmap decodeMask(int id) {
		Bitmap mask = bitmaps.get(~id);
		if (mask == null && decode(id) != null) {
			mask = decode(id).extractAlpha();
			bitmaps.put(~id, mask);
		}
		return mask;
	}

	/**
	 * Picks the spark base bitmap and glow mask for a brush id; ids cycle through the pairs.
	 */
	public void selectBrush(int id) {
		int[][] masks = sparkMasks();
		int[] pair = masks[Math.abs(id) % masks.length];
		baseBitmap = decode(pair[0]);
		glowBitmap = decodeMask(pair[1]);
		shapeBitmap = baseBitmap;
	}

	/**
	 * Makes the stamp bitmap: the current shape (a star when none was loaded) in the given colour.
	 */
	public void setColor(int color) {
		if (shapeBitmap == null)
			shapeBitmap = decode(BrushIds.star_1_brush_mask);
		stampBitmap = BrushBitmapUtils.recolorByHue(shapeBitmap, color);
	}

	/**
	 * The repeating texture for a texture brush id: even ids get tile_pattern, odd ids
	 * tile_pattern_80.
	 */
	public Bitmap loadTexture(int id) {
		return decode(id % 2 == 0 ? BrushIds.tile_pattern : BrushIds.tile_pattern_80);
	}

	/**
	 * A round mask of width x width pixels that cuts a texture tile into a soft dab.
	 */
	public Bitmap getTileBitmap(int width) {
		Bitmap tile = tiles.get(width);
		if (tile == null) {
			Bitmap mask = decode(BrushIds.soap_bubble_circle_brush_mask);
			if (mask == null || width <= 0)
				return null;
			tile = Bitmap.createScaledBitmap(mask, width, width, true);
			tiles.put(width, tile);
		}
		return tile;
	}

	/**
	 * Loads a stamp variant's shape; with recolor the stamp bitmap takes the colour, otherwise it
	 * is the shape itself.
	 */
	public void load(int variant, int color, boolean recolor) {
		int[] shapes = fireworks();
		int index = Math.floorMod(variant - FIRST_VARIANT, shapes.length);
		shapeBitmap = decode(shapes[index]);
		stampBitmap = recolor ? BrushBitmapUtils.recolorByHue(shapeBitmap, color) : shapeBitmap;
	}

	public void release() {
		for (Bitmap b : bitmaps.values())
			b.recycle();
		for (Bitmap b : tiles.values())
			b.recycle();
		bitmaps.clear();
		tiles.clear();
		baseBitmap = glowBitmap = stampBitmap = shapeBitmap = null;
	}
}
