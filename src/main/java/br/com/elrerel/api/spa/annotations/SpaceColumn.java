package br.com.elrerel.api.spa.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Coluna de um campo persistente. idHierarchy maior que zero faz do campo parte da chave, na
 * ordem do número; updatable=false deixa a coluna só para leitura.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SpaceColumn {

	String name();

	int length() default 0;

	int idHierarchy() default 0;

	String columnDefinition() default "";

	boolean updatable() default true;
}
