/*
 * Replays every stored stroke of the owning Painting point by point onto its preview canvas,
 * copying changed regions to the surface and reporting progress to the UI handler. The thread
 * reads and writes Painting fields directly (state, dirtyRect, changed, useLayer, canvases), so it
 * shares them with whichever code sets state. After each point it checks state: 1 continues, 2
 * pauses, and 4 draws one full frame and stops. Every exit, whether normal, early or by exception,
 * ends in the finally block.
 */
package com.dorravik.studio.painting;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Message;
import android.view.SurfaceHolder;

import com.dorravik.studio.brush.BaseBrush;
import com.dorravik.studio.resources.geom.StrokePoint;
import com.dorravik.studio.resources.stroke.Stroke;

import java.util.ArrayList;

public class RenderThread implements Runnable {
	public RenderThread(Painting renderer, SurfaceHolder surfaceHolder) {
		this.renderer = renderer;
		holder = surfaceHolder;
	}
	
	@Override
	public void run() {
		try {
			// One Message is reused for every progress report; each report sends a copy, so the
			// handler runs on its own thread.
			Message msg = Message.obtain();
			try {
				// 238 is the progress message, arg1 holds the percentage
				msg.what = 238;
				msg.arg1 = 0;
				renderer.uiHandler.sendMessage(Message.obtain(msg));
			} catch (Exception e) {
				e.printStackTrace();
			}
	
			// Reused across all flushes: rect holds one segment's area, dirty gathers areas until
			// the next flush, and dest is dirty mapped to surface coordinates.
			Rect rect = new Rect();
			Rect dirty = new Rect();
			Rect dest = new Rect();
	
			// The whole canvas is marked dirty and the preview and overlay are cleared to the
			// background before replay, so strokes are drawn onto a clean base.
			renderer.changed = true;
			renderer.dirtyRect.set(0, 0, renderer.width, renderer.height);
			renderer.clearArea(renderer.previewCanvas, renderer.canvasRect);
			renderer.clearArea(renderer.overlayCanvas, renderer.canvasRect);
			renderer.drawBackground(renderer.previewCanvas);
	
			// Full-surface first frame: black fill, then the renderer's transform applied before
			// drawing.
			canvas = holder.lockCanvas(null);
			if (canvas != null) {
				try {
					canvas.drawARGB(255, 0, 0, 0);
					canvas.setMatrix(renderer.transform);
					renderer.draw(canvas, renderer.canvasRect, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				holder.unlockCanvasAndPost(canvas);
			}
	
			final int size = renderer.strokes.size();
			// With no strokes the method returns here; the finally block still sends 255, but no
			// 100% message is sent.
			if (size == 0) return;
			
			final ArrayList list = new ArrayList();
			
			int progress = 0;
			int total = renderer.countSegments();
			int counter = 0;
			
			for (int i = 0; i < size; i++) {
				final Stroke stroke = (Stroke) renderer.strokes.get(i);
				// Each source stroke is replayed into a new layer; the shared list collects every
				// layer so far and is handed to each brush as its strokes.
				Stroke layer = new Stroke();
				list.add(layer);
				
				BaseBrush b = BaseBrush.create(stroke.getBrushType(), renderer.listener);
				b.setContext(renderer.brushContext);
				
				if (renderer.listener != null) renderer.listener.apply(b);
				layer.setBrush(b);
				b.setDensity(renderer.density);
				b.strokes = list;
				b.init(stroke.settings.brushMode, renderer.width, renderer.height);
				
				// Reads point 0 unguarded, so each stroke must hold at least one point.
				final StrokePoint p0 = (StrokePoint)stroke.points.get(0);
				stroke.settings.applyTo(b);
				b.setCurve(renderer.subdivider);
				b.prepare();
				layer.addPoint(p0, true);
				renderer.applyBrushState(b);
				
				for (int k = 1; k < stroke.points.size(); k++) {
					final StrokePoint p = (StrokePoint)stroke.points.get(k);
					b.setPressure(p.pressure);
					
					Rect strokeRect;
					// Middle points may use the fast partial path while fewer than zoom segments
					// are pending; the last point always takes the full path with its final flag
					// false.
					if (k < stroke.points.size() - 1) {
						if (b.supportsPartial && counter < renderer.zoom) strokeRect = renderer.drawSegmentFast(renderer.previewCanvas, layer, b, p, true, true);
						else strokeRect = renderer.drawSegment(renderer.previewCanvas, layer, b, p, true, true);
					} else {
						strokeRect = renderer.drawSegment(renderer.previewCanvas, layer, b, p, true, false);
						renderer.drawStrokeOverlay(renderer.previewCanvas, layer);
						renderer.clearArea(renderer.overlayCanvas, layer.bounds);
					}
					
					// A null result leaves rect empty, and Rect.union ignores an empty rect, so
					// dirty is unchanged.
					if (strokeRect != null) rect.set(strokeRect);
					else rect.setEmpty();
					rect.intersect(renderer.canvasRect);
					dirty.union(rect);
					counter += 1;
					
					// Flushes after zoom + 1 segments or at stroke end; with zoom 2 the counter
					// reaches 3 and triggers a flush every third segment.
					if (counter > renderer.zoom || k == stroke.points.size() - 1) {
						dirty.intersect(renderer.canvasRect);
						// dest is computed before dirty grows by 3, so the lock rect uses the
						// uninflated area.
						renderer.transformRect(dirty, dest);
						renderer.inflateRect(dirty, 3);
						
						canvas = holder.lockCanvas(dest);
						if (canvas != null) {
							try {
								canvas.save();
								canvas.setMatrix(renderer.transform);
								renderer.draw(canvas, dirty, true);
								canvas.restore();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								holder.unlockCanvasAndPost(canvas);
							}
						}
						
						dirty.setEmpty();
						dest.setEmpty();
						progress = progress + counter;
						// Cumulative segments over the total; for example, 30 of 120 gives 25.
						int percent = progress * 100 / total;
						
						msg.what = 238;
						msg.arg1 = percent;
						renderer.uiHandler.sendMessage(Message.obtain(msg));
						
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						counter = 0;
					}
					if (k == stroke.points.size() - 1) {
						renderer.drawStrokeOverlay(renderer.previewCanvas, layer);
						renderer.clearArea(renderer.overlayCanvas, layer.bounds);
						renderer.resetLayerState();
						layer.finish();
					}
					
					// wait until the state is 1 again; state 4 redraws once and ends rendering, state 2 waits
					while (renderer.state != 1) {
						if (renderer.state == 4) {
							try {
								canvas = holder.lockCanvas(null);
								renderer.useLayer = false;
								renderer.clearArea(renderer.overlayCanvas, renderer.canvasRect);
								
								if (canvas != null) {
									try {
										canvas.setMatrix(renderer.transform);
										renderer.draw(canvas, renderer.canvasRect, false);
									} catch (Exception e) {
										e.printStackTrace();
									} finally {
										holder.unlockCanvasAndPost(canvas);
									}
								}
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
							return;
						}
						if (renderer.state == 2) {
							try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			
			msg.what = 238;
			msg.arg1 = 100;
			renderer.uiHandler.sendMessage(Message.obtain(msg));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// state 4 and message 255 signal that rendering has ended
			renderer.state = 4;
			renderer.uiHandler.sendEmptyMessage(255);
		}
	}
	
	/**
	 * Holds whichever surface canvas is currently locked; each lock is paired with an
	 * unlockCanvasAndPost.
	 */
	private Canvas canvas;
	final Painting renderer;
	private SurfaceHolder holder;
}
