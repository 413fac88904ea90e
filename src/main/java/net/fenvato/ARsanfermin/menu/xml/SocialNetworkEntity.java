package net.fenvato.ARsanfermin.menu.xml;

/**
 * A social network entry: adds the network's url and the audio played when its mark is touched.
 */
public class SocialNetworkEntity extends FenvaToEntity {

	private String url;
	private String audio;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}
}
