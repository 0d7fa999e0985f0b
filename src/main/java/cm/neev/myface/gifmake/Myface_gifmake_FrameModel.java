/*
 * Holds one grid item: an image path and an availability flag.
 */
package cm.neev.myface.gifmake;

public class Myface_gifmake_FrameModel {
	public String FramePath;
	public Boolean IsAvailable;
	public Myface_gifmake_FrameModel(String FramePath,Boolean IsAvailable) {
		this.FramePath=FramePath;
		this.IsAvailable=IsAvailable;
	}
}
