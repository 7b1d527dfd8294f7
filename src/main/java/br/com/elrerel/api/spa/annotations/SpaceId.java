package br.com.elrerel.api.spa.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marca a coluna (SpaceColumn) como parte da chave, na posição dada por hierarchy.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SpaceId {

	int hierarchy() default 1;
}
