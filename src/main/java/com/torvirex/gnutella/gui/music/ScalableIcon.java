/*
 * Icon that draws an image stretched to a fixed size. One constructor fixes the height and takes
 * the image's own width, and the other fixes the width and takes the image's own height. paintIcon
 * scales the image to those dimensions.
 */
package com.torvirex.gnutella.gui.music;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.Icon;

public class ScalableIcon
    implements Icon
{
    private Image _Image;
    private int _Width = 0;
    private int _Height = 0;
    
    public ScalableIcon(Image image, int height)
    {
        _Image = image;
        _Width = image.getWidth(null);  
        _Height = height;
    }

    public ScalableIcon(int width, Image image)
    {
        _Image = image;
        _Width = width;  
        _Height = image.getHeight(null);
    }
    
    public int getIconHeight()
    {
        return _Height;
    }

    public int getIconWidth()
    {
        return _Width;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        g.drawImage(_Image, x, y, _Width, _Height, c);
    }

}
