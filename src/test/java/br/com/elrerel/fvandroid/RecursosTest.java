package br.com.elrerel.fvandroid;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Os recursos empacotados pelo aapt respondem pelos ids do R.java versionado. */
@RunWith(RobolectricTestRunner.class)
public class RecursosTest {

	@Test
	public void leRecursoPeloIdDoRJava() {
		assertEquals("Força de Vendas", RuntimeEnvironment.getApplication().getString(R.string.app_name));
	}
}
