package br.com.elrerel.api.core.sistema.anotacao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marca um getter cujo atributo ReflexaoUtil.setValorPadraoPrimitivos não deve iniciar.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NaoInciarValorPadrao {
}
