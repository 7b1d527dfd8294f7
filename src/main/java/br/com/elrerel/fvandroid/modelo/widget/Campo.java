/*
 * Immutable holder of up to five strings that form one row of side-by-side text fields; it has
 * only getters, so the values are fixed at construction.
 */
package br.com.elrerel.fvandroid.modelo.widget;

/**
 * Linha de ate cinco textos para os adaptadores de campos na horizontal.
 */
public class Campo {

	private String campo1;
	private String campo2;
	private String campo3;
	private String campo4;
	private String campo5;

	public Campo(String campo1, String campo2, String campo3) {
		// Three-field rows leave campo4 and campo5 null, so readers of the last two getters must
		// handle null.
		this(campo1, campo2, campo3, null, null);
	}

	public Campo(String campo1, String campo2, String campo3, String campo4, String campo5) {
		this.campo1 = campo1;
		this.campo2 = campo2;
		this.campo3 = campo3;
		this.campo4 = campo4;
		this.campo5 = campo5;
	}

	public String getCampo1() {
		return campo1;
	}

	public String getCampo2() {
		return campo2;
	}

	public String getCampo3() {
		return campo3;
	}

	public String getCampo4() {
		return campo4;
	}

	public String getCampo5() {
		return campo5;
	}
}
