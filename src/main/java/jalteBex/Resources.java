package jalteBex;

import javax.microedition.lcdui.Image;

public final class Resources {

    // The top and bottom bars, loaded once
    public static Image barImage = ImageLoader.load("/res/bar.png");
    public static Image bottomBarImage = ImageLoader.load("/res/bottombar.png");

    // The links the top and bottom bars open
    public static String topUrl = "http://localhost/top";
    public static String bottomUrl = "http://localhost/bottom";
}
