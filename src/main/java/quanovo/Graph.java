/*
 * Collects (x, y) points and paints them on a panel whose axes are scaled to the range of those
 * points. A caller starts with newGraph, which sets the title and labels and drops the old points.
 * It then sets the symbol, line and colour options, adds points, and calls showGraph to show and
 * repaint the panel. paintComponent always draws the title, the axes and their labels. When there
 * are points, it finds their bounds, prints those bounds to four significant digits, and maps each
 * point into the plot rectangle.
 */
package quanovo;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.JPanel;

// plot of points (x, y) on two axes scaled to them, with a title and the axis labels
public class Graph extends JPanel {
	private final Color palette[] = {Color.blue, Color.red, Color.black, Color.magenta};
	private String title = "";
	private String xLabel = "";
	private String yLabel = "";
	private boolean symbol = false;
	private boolean line = false;
	private Color color = palette[0];
	private ArrayList<double[]> points = new ArrayList<double[]>();

	// starts a new graph: the points of the last one are dropped
	public void newGraph(String title, String xLabel, String yLabel) {
		this.title = title;
		this.xLabel = xLabel;
		this.yLabel = yLabel;
		points.clear();
	}

	public void setSymbol(boolean symbol) {
		this.symbol = symbol;
	}

	public void setLine(boolean line) {
		this.line = line;
	}

	public void setColor(int index) {
		// The index wraps around the four colours, so index 5 picks palette[1], which is red.
		color = palette[index % palette.length];
	}

	public void add(double x, double y) {
		points.add(new double[] {x, y});
	}

	public void showGraph() {
		setVisible(true);
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		FontMetrics fm = g.getFontMetrics();
		// The 75-pixel left margin leaves room for the y bounds, which are drawn right-aligned at
		// left - width - 4.
		int left = 75;
		int right = getWidth() - 20;
		int top = 30;
		int bottom = getHeight() - 40;

		// title, axes and their labels
		g.setColor(Color.black);
		// The title is centred on the whole panel width, not on the plot area, with its baseline
		// at y = 15.
		g.drawString(title, (getWidth() - fm.stringWidth(title)) / 2, 15);
		g.drawLine(left, bottom, right, bottom);
		g.drawLine(left, top, left, bottom);
		g.drawString(xLabel, (left + right - fm.stringWidth(xLabel)) / 2, getHeight() - 8);
		g.drawString(yLabel, 5, top - 10);
		if (points.isEmpty()) {
			return;
		}

		// axes scaled to the points
		double xMin = points.get(0)[0], xMax = xMin, yMin = points.get(0)[1], yMax = yMin;
		for (double p[] : points) {
			xMin = Math.min(xMin, p[0]);
			xMax = Math.max(xMax, p[0]);
			yMin = Math.min(yMin, p[1]);
			yMax = Math.max(yMax, p[1]);
		}
		// If every x is equal, a span of 1 avoids a division by zero, and all points then sit on
		// the left axis.
		double xSpan = (xMax > xMin) ? xMax - xMin : 1;
		double ySpan = (yMax > yMin) ? yMax - yMin : 1;
		String s = String.format("%.4g", yMax);
		g.drawString(s, left - fm.stringWidth(s) - 4, top + 5);
		s = String.format("%.4g", yMin);
		g.drawString(s, left - fm.stringWidth(s) - 4, bottom);
		s = String.format("%.4g", xMin);
		g.drawString(s, left - fm.stringWidth(s) / 2, bottom + 15);
		s = String.format("%.4g", xMax);
		g.drawString(s, right - fm.stringWidth(s) / 2, bottom + 15);

		// the points
		g.setColor(color);
		int xPrevious = 0, yPrevious = 0;
		for (int i = 0; i < points.size(); i++) {
			// For example, with xMin 0, xMax 10, left 75 and right 480, x = 5 gives 75 + round(0.5
			// * 405) = 278.
			int x = left + (int) Math.round((points.get(i)[0] - xMin) / xSpan * (right - left));
			// Screen y grows downward, so the offset is subtracted from bottom; yMax lands on top.
			int y = bottom - (int) Math.round((points.get(i)[1] - yMin) / ySpan * (bottom - top));
			if (symbol) {
				g.drawRect(x - 2, y - 2, 4, 4);
			}
			// The first point has no predecessor, so the initial xPrevious and yPrevious of 0 are
			// never drawn.
			if (line && i > 0) {
				g.drawLine(xPrevious, yPrevious, x, y);
			}
			xPrevious = x;
			yPrevious = y;
		}
	}
}
