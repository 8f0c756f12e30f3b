/*
 * Paints a button as a rounded, filled shape with a one-pixel darker rim, then lets the normal
 * button painting draw the label on top. The fill color starts as the look-and-feel panel
 * background, and both setters repaint at once.
 */
package com.torvirex.gnutella.gui.music;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * A JButton with rounded corners and an arbitrary background color.
 */
public class RoundedButton extends JButton {
	
	private static final long serialVersionUID = 232641864771085364L;
	/**
	 * Arc width and height passed to fillRoundRect.
	 */
	private int curvature = 20;
    private Color panelColor;
    
    public RoundedButton(final String text, final int curvature)
    {
        super(text);
        panelColor = UIManager.getColor("Panel.background");
        setCurvature(curvature);
        setBorder(new EmptyBorder(1, 5, 1, 5));
        // Non-opaque, so Swing does not fill the area outside the rounded corners.
        setOpaque(false);
    }
    
    public RoundedButton(final int curvature)
    {
        this("",curvature);
    }

    @Override
	public void setBackground(final Color color)
    {
        setPanelColor(color);
    }
    
    public void setPanelColor(final Color color)
    {
        panelColor = color;
        repaint();
    }
    
    public void setCurvature(final int panelCurvature)
    {
        curvature = panelCurvature;
        repaint();
    }

    @Override
	public void paintComponent(final Graphics graphics)
    {
        Graphics2D graphics2 = (Graphics2D)graphics;
        graphics2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The darker full-size shape, then the normal color inset by one pixel, leaves a darker
        // border; on an 80x30 button the inner shape is 78x28 at (1,1).
        graphics2.setColor(panelColor.darker());
        graphics2.fillRoundRect(0, 0, getWidth(), getHeight(), curvature, curvature);
        graphics2.setColor(panelColor);
        graphics2.fillRoundRect(1, 1, getWidth() - 2, getHeight() - 2, curvature, curvature);
        // Antialiasing is turned off again before the superclass draws the label.
        graphics2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        super.paintComponent(graphics);
    }
}
