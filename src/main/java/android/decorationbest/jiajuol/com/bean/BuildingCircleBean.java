/*
 * Pairs a text string with an int background colour; the no-arg constructor leaves text null and
 * colour 0, while the two-arg one sets both.
 */
package android.decorationbest.jiajuol.com.bean;

public class BuildingCircleBean {
	private String textContent;
	private int textBgColor;

	public BuildingCircleBean() {
	}

	public BuildingCircleBean(String textContent, int textBgColor) {
		this.textContent = textContent;
		this.textBgColor = textBgColor;
	}

	public int getTextBgColor() {
		return textBgColor;
	}

	public void setTextBgColor(int textBgColor) {
		this.textBgColor = textBgColor;
	}

	public String getTextContent() {
		return textContent;
	}

	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}
}
