// Stands in for the missing part of the PSD layout library: a layout file, the root folder.
package psd;

public class PsdFile extends Folder {

	/** Atlas file name beside the JSON, or null. */
	public String atlas;

	transient String path;

	public String getAtlasPath() {
		int i = path.lastIndexOf('/');
		return i < 0 ? atlas : path.substring(0, i + 1) + atlas;
	}

	/** Keeps the file's own path and links every picture to this file. */
	public void init(String path) {
		this.path = path;
		link(this);
	}

	private void link(Folder folder) {
		for (Element e : folder.children) {
			if (e instanceof Pic)
				((Pic) e).psdFile = this;
			else if (e instanceof Folder)
				link((Folder) e);
		}
	}
}
