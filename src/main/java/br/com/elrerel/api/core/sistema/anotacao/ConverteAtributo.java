package br.com.elrerel.api.core.sistema.anotacao;

import br.com.elrerel.api.core.sistema.TipoArredondamento;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Regras de conversão de um texto para o tipo do atributo anotado (ver ReflexaoUtil.getDadoEspecifico).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface ConverteAtributo {

	String formatoDataConversao() default "dd/MM/yyyy";

	/**
	 * Casas decimais implícitas de um número escrito sem separador.
	 */
	int casasDecimais() default 0;

	/**
	 * Texto que vale true num atributo booleano.
	 */
	String conversaoBooleanTrue() default "";

	char decimalSeparator() default '.';

	TipoArredondamento tipoArredondamento() default TipoArredondamento.NENHUM;

	boolean somenteDigitos() default false;

	boolean somenteDigitosELetras() default false;

	boolean removeCaracteresInvalidos() default false;

}
