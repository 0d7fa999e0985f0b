package cm.neev.myface.gifmake;

/**
 * State shared between screens.
 */
public class Myface_gifmake_Utils {
	/**
	 * True while the grid lists saved GIFs (My creations), false while it lists the templates.
	 */
	public static boolean gallery;
}
