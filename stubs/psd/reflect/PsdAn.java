// Stands in for the missing part of the PSD layout library: on a listener class the layout JSON path, on a field the
// layer it is set to (the field's name when the value is empty).
package psd.reflect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface PsdAn {
	String value() default "";
}
