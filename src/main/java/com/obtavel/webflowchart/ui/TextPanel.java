package com.obtavel.webflowchart.ui;

import com.obtavel.webflowchart.FlowChart;
import com.obtavel.webflowchart.FlowchartUtils;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

/**
 * Displays some (wrapped) text.
 */
public final class TextPanel
        extends Panel {

    /**
     * The text to display.
     */
    protected String text = null;

    /**
     * The canvas displaying the text.
     */
    private TextCanvas canvas = new TextCanvas(this);

    /**
     * Instanitates a new text panel with no initial text.
     */
    public TextPanel() {
        this(null);
    }

    /**
     * Instanitates a new text panel with the given initial text.
     *
     * @param initialText The initial text, or null.
     */
    public TextPanel(String initialText) {
        text = initialText;
        setLayout(new BorderLayout(0, 0));
        add("Center", canvas);
    }

    /**
     * Gets the displayed text.
     *
     * @return The text stored in this panel.
     */
    public final String getText() {
        return text;
    }

    /**
     * Sets the text to display.
     *
     * @param value The new text to display.
     */
    public final void setText(String value) {
        // Only the canvas is repainted. The panel's layout is not recalculated, so callers that
        // size the panel from measureHeight must resize it themselves.
        text = value;
        canvas.repaint();
    }

    /**
     * Measures how high the text will be if wrapped around the given width.
     *
     * @param width The width which the text might have.
     * @return the height which the text will have when wrapped around the given width.
     */
    public final int measureHeight(int width) {
        if (text == null) {
            return 0;
        }

        // The height limit is Integer.MAX_VALUE, so every wrapped line is returned and none is cut
        // off.
        String[] lines = FlowchartUtils.wrapText(text,
                width, Integer.MAX_VALUE, getFontMetrics(FlowChart.fontBold));

        // Each line takes the bold font's max ascent plus max descent. For example, 3 lines with
        // ascent 12 and descent 4 give 3 * 16 = 48 pixels. This must use the same metrics as
        // paint, or the measured height will not match what is drawn.
        return lines.length * (getFontMetrics(FlowChart.fontBold).getMaxDescent() + getFontMetrics(FlowChart.fontBold).getMaxAscent());
    }

    /**
     * Our onscreen paint canvas.
     */
    private final static class TextCanvas
            extends Canvas {

        /**
         * The text panel instance which is managing this canvas.
         */
        final TextPanel textPanel;
        /**
         * The last image which was painted, for use with double-buffering.
         */
        private Image image = null;
        /**
         * The last graphics object which was used for the current image.
         */
        private Graphics bufferGraphics = null;
        /**
         * The calculated text height.
         */
        protected int textHeight = 0;

        /**
         * Instantiates a new canvas.
         *
         * @param instance the text panel instance which is managing this new canvas.
         */
        TextCanvas(TextPanel instance) {
            super();
            textPanel = instance;
        }

        /**
         * Overridden to support double-buffering.
         *
         * @param g The graphics instance to paint upon.
         */
        public final void update(Graphics g) {
            // A buffer left over from an earlier size is dropped here, so it is never drawn
            // stretched or clipped.
            if (image != null) {
                if (image.getHeight(this) != getSize().height ||
                        image.getWidth(this) != getSize().width) {
                    image = null;
                }
            }

            if (image == null) {
                // createImage can only return an image once the canvas is displayable. The null
                // checks cover the case where no image is available: nothing is painted then.
                image = createImage(getSize().width, getSize().height);
                if (image != null) {
                    bufferGraphics = image.getGraphics();
                }
            }

            if (image != null) {
                paint(bufferGraphics);
                g.drawImage(image, 0, 0, this);
            }
        }

        /**
         * Paints the canvas content to the given graphics instance.
         *
         * @param g The graphics instance to paint upon.
         */
        public final void paint(Graphics g) {
            g.setColor(textPanel.getBackground());
            g.fillRect(0, 0, getSize().width, getSize().height);

            g.setColor(textPanel.getForeground());
            g.setFont(FlowChart.fontBold);
            if (textPanel.text != null) {
                // The text is wrapped to the canvas's current width, so resizing the canvas
                // changes where the lines break.
                String[] lines = FlowchartUtils.wrapText(textPanel.text,
                        getSize().width, Integer.MAX_VALUE,
                        getFontMetrics(FlowChart.fontBold));

                int lineHeight = g.getFontMetrics(g.getFont()).getMaxDescent() +
                        g.getFontMetrics(g.getFont()).getMaxAscent();

                // This stores the height of the last painted text. It is computed with the same
                // formula as measureHeight.
                textHeight = lines.length * lineHeight;

                for (int i = 0; i < lines.length; i++) {
                    // drawString takes the baseline, so line i sits at i * lineHeight plus the
                    // max ascent. With an ascent of 12 and a descent of 4, the baselines fall at
                    // 12, 28, 44, and the last descent ends at the measured height.
                    g.drawString(lines[i], 0, i * lineHeight + g.getFontMetrics(g.getFont()).getMaxAscent());
                }
            }
            return;
        }
    }
}
