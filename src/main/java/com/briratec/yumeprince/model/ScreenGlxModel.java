/*
 * The wiki filter answer, parsed from JSON into two string lists whose values feed getWikiList's
 * rare and sx.
 */
package com.briratec.yumeprince.model;

import java.util.ArrayList;

/**
 * The wiki filter choices: rarities and attributes.
 */
public class ScreenGlxModel {
	private ArrayList<String> rare;
	private ArrayList<String> sx;

	public ArrayList<String> getRare() {
		return rare;
	}

	public void setRare(ArrayList<String> rare) {
		this.rare = rare;
	}

	public ArrayList<String> getSx() {
		return sx;
	}

	public void setSx(ArrayList<String> sx) {
		this.sx = sx;
	}
}
