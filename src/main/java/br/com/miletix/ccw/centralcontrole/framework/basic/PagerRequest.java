package br.com.miletix.ccw.centralcontrole.framework.basic;

/**
 * A page of rows: start is the first row (1-based), length the page's size.
 */
public class PagerRequest {

	private int start;
	private int length;

	public PagerRequest(int start, int length) {
		this.start = start;
		this.length = length;
	}

	public int getStart() {
		return start;
	}

	public int getLength() {
		return length;
	}
}
