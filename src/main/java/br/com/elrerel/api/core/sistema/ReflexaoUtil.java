/*
 * Reflection helpers that list a class's fields and its public getters or setters, derive accessor
 * names from field names, read values through fields or getters, and copy getter values into
 * matching setters of another object. getDadoEspecifico cleans a text and parses it into String,
 * Date, Double, Integer, Long or Boolean, with optional implied decimal places and rounding
 * through TipoArredondamento. setValorPadraoPrimitivos ties these together: it lists getters,
 * derives each setter from the getter's name, and feeds it zero or an empty string. Type lookup
 * unwraps List or ArrayList to their first generic argument.
 */
package br.com.elrerel.api.core.sistema;

import br.com.elrerel.api.core.sistema.anotacao.ConverteAtributo;
import br.com.elrerel.api.core.sistema.anotacao.NaoInciarValorPadrao;
import br.com.elrerel.api.core.sistema.auditoria.Log;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.core.util.StringUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ReflexaoUtil {
	
	/**
	 * Returns null, not an empty list, when either argument is null. Otherwise it filters the
	 * result of getFields, so inherited fields are included.
	 */
	public static List<Field> getFieldsPorAnotacao(Class<?> clase, Class<? extends Annotation> annotationClass) {
		List<Field> sourceFields = null;
		if(clase != null && annotationClass != null) {
			List<Field> allFields = getFields(clase);
			sourceFields = new ArrayList<Field>();
			for (Field field : allFields) {
				if(field.isAnnotationPresent(annotationClass)) {
					sourceFields.add(field);
				}
			}
		}
		return sourceFields;
	}
	/**
	 * Filters getMetodosGet, so only public non-static methods whose names start with get or is
	 * are tested. Returns null when either argument is null.
	 */
	public static List<Method> getMethodsGetPorAnotacao(Class<?> clase, Class<? extends Annotation> annotationClass) {
		List<Method> sourceFields = null;
		if(clase != null && annotationClass != null) {
			List<Method> allFields = getMetodosGet(clase);
			sourceFields = new ArrayList<Method>();
			for (Method field : allFields) {
				if(field.isAnnotationPresent(annotationClass)) {
					sourceFields.add(field);
				}
			}
		}
		return sourceFields;
	}
	/**
	 * Methods are added before fields, so a caller walking the list sees accessor methods first.
	 */
	public static List<AnnotatedElement> getAnnotatedElement(Class<?> class1, TIPO_METODO tipoMetodo) {
		List<AnnotatedElement> annotatedElements = new ArrayList<AnnotatedElement>();
		List<Field> fields = getFields(class1);
		List<Method> methods = getMetodos(class1, tipoMetodo);
		if(ListUtil.isValida(methods)) {
			annotatedElements.addAll(methods);
		}
		if(ListUtil.isValida(fields)) {
			annotatedElements.addAll(fields);
		}
		return annotatedElements;
	}
	public static List<Field> getFields(Class<?> class1) {
		List<Field> armazemFields = new ArrayList<>();
		getFields(class1, armazemFields);
		return armazemFields;
	}
	/**
	 * Walks up the hierarchy and adds every declared field of each class, private ones included,
	 * until the superclass is Object. The subclass's own fields come first.
	 */
	public static void getFields(Class<?> class1, List<Field> armazemFields) {
		armazemFields.addAll(Arrays.asList(class1.getDeclaredFields()));
		if(!class1.getSuperclass().equals(Object.class)) {
			getFields(class1.getSuperclass(), armazemFields);
		}
	}
	public static String getNomeMetodoGet(Field field) {
		return getNomeMetodoGet(field.getName());
	}
	
	public static List<Method> getMetodosGet(Class<?> classe) {
		return getMetodos(classe, TIPO_METODO.GET);
	}
	public static List<Method> getMetodosSet(Class<?> classe) {
		return getMetodos(classe, TIPO_METODO.SET);
	}
	
	
	public enum TIPO_METODO{
		GET, SET;
		/**
		 * Checks only the name prefix: GET accepts get or is, and SET accepts set. Parameters and
		 * return type are not checked, so getClass, for example, passes as a GET.
		 */
		public boolean isNomeValido(Method method) {
			return method.getName().startsWith(name().toLowerCase()) 
					|| (
							GET.equals(this) && method.getName().startsWith("is")
							);
		}
	}
	/**
	 * getMethods lists only public methods, inherited ones included. Static ones are then dropped.
	 */
	public static List<Method> getMetodos(Class<?> classe, TIPO_METODO tipoMetodo) {

		Method[] methods = classe.getMethods();
		List<Method> methodsList = new ArrayList<Method>();
		for (Method method : methods) {
			if(!Modifier.isStatic(method.getModifiers()) && tipoMetodo.isNomeValido(method)) {
				methodsList.add(method);
			}
		}
		return methodsList;
	}
	/**
	 * A field is resolved to its getter. A method is returned as is only if its name passes the
	 * GET prefix test; otherwise the result is null.
	 */
	public static Method getMetodoGet(AnnotatedElement annotatedElement) throws NoSuchMethodException, SecurityException {
		return annotatedElement instanceof Field ? 
				getMetodoGet((Field)annotatedElement) : 
				(
					annotatedElement instanceof Method && TIPO_METODO.GET.isNomeValido((Method)annotatedElement) ? (Method)annotatedElement :   null
				);
	}
	/**
	 * A field is resolved to setX taking the field's type. A method that passes the GET prefix
	 * test is mapped to its setter by name and return type.
	 */
	public static Method getMetodoSet(AnnotatedElement annotatedElement) throws NoSuchMethodException, SecurityException {
		return annotatedElement instanceof Field ? 
				getMetodoSet((Field)annotatedElement) : 
				(
					annotatedElement instanceof Method && TIPO_METODO.GET.isNomeValido((Method)annotatedElement) ? getMetodoSet((Method)annotatedElement) :   null
				);
	}
	/**
	 * Searches only the declaring class through getDeclaredMethod, so inherited getters are not
	 * found. For a boolean or Boolean field named ativo, getAtivo is tried first and isAtivo after
	 * it fails. Any other type rethrows the original exception.
	 */
	public static Method getMetodoGet(Field field) throws NoSuchMethodException, SecurityException{
		Method methodGet = null;
		try {
			methodGet = field.getDeclaringClass().getDeclaredMethod(getNomeMetodoGet(field));
		}
		catch (NoSuchMethodException e) {
			if(!boolean.class.equals(field.getType()) && !Boolean.class.equals(field.getType())) {
				throw e;
			}
			//se o campo for booleano
			methodGet = field.getDeclaringClass().getDeclaredMethod(getNomeMetodo("is", field.getName()));
		}
		return methodGet;
	}
	public static String getNomeMetodoGet(String nomeCampo) {
		return getNomeMetodo(TIPO_METODO.GET.name().toLowerCase(), nomeCampo);
	}
	/**
	 * The setter must take exactly the field's type. For example, a double field valor needs
	 * setValor(double) declared in the same class.
	 */
	public static Method getMetodoSet(Field field) throws NoSuchMethodException, SecurityException{
		return field.getDeclaringClass().getDeclaredMethod( getNomeMetodoSet(field), field.getType());
	}
	public static Method getMetodoSet(Method methodGet) throws NoSuchMethodException, SecurityException{
		return methodGet.getDeclaringClass().getDeclaredMethod( getNomeMetodoSet(methodGet), methodGet.getReturnType());
	}
	public static String getNomeMetodoSet(Field field) {
		return getNomeMetodoSet(field.getName());
	}
	public static String getNomeMetodoSet(String nomeCampo) {
		return getNomeMetodo("set", nomeCampo);
	}
	public static String getNomeMetodoSet(Method methodGet) {
		// Strips the first is or get from the getter name before adding set. For example, isAtivo
		// gives Ativo and then setAtivo, and getNome gives setNome.
		return getNomeMetodo("set", methodGet.getName().startsWith("is") ? methodGet.getName().replaceFirst("is", "") : methodGet.getName().replaceFirst(TIPO_METODO.GET.name().toLowerCase(), ""));
	}
	public static String getNomeMetodo(String prefixo, String nomeCampo) {
		// Capitalises only the first character, so (get, nome) gives getNome. An empty field name
		// throws StringIndexOutOfBoundsException.
		return prefixo + nomeCampo.substring(0, 1).toUpperCase() + nomeCampo.substring(1);
	}
	public static Object getRetonoMethodGet(Object obj, Method method) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
			return method.invoke(obj);
	}
	/**
	 * Popula, via setters, atributos numéricos com 0 e atributos String com "".
	 * Getters anotados com NaoInciarValorPadrao são ignorados; erros de reflexão são ignorados.
	 * 
	 * @param object
	 */
	public static void setValorPadraoPrimitivos(Object object){
		// Each setter is looked up with getDeclaredMethod in the class that declares the getter. A
		// getter inherited from a superclass therefore needs its setter in that same superclass.
		List<Method> metodosGet = getMetodos(object.getClass(), TIPO_METODO.GET);
		for (Method methodGet : metodosGet) {
			if(!methodGet.isAnnotationPresent(NaoInciarValorPadrao.class)){
				try{
					Class<?> ret = methodGet.getReturnType();
					Method set = getMetodoSet(methodGet);
					if(set != null && !Modifier.isStatic(set.getModifiers())){
						if(isNumerico(ret)){
							// Float types get 0 directly. For the others, with no ConverteAtributo,
							// "0" is converted with zero decimal places and no rounding.
							set.invoke(object, ret.equals(Float.class) || ret.equals(Float.TYPE) ? (Object)Float.valueOf(0f) : getDadoEspecifico("0", ret, (ConverteAtributo)null));
						}
						else if(ret.equals(String.class)){
							set.invoke(object, new String(""));
						}
					}
				}
				catch (Exception e) { }
			}
		}
	}
	/**
	 * Long and other numeric types are not listed, so setValorPadraoPrimitivos leaves them unset.
	 */
	public static boolean isNumerico(Class<?> ret) {
		return ret.equals(Double.class) || ret.equals(Integer.class) || ret.equals(Float.class) ||
				ret.equals(Double.TYPE) || ret.equals(Integer.TYPE) || ret.equals(Float.TYPE);
	}
	/**
	 * Without a ConverteAtributo, the text is not cleaned, no date format or implied decimals are
	 * used, and the boolean comparison text is null. A non-numeric text therefore converts to
	 * false.
	 */
	public static Object getDadoEspecifico(String dado, Class<?> type, ConverteAtributo converteAtributo){
		return converteAtributo != null ? 
				getDadoEspecifico(dado, type, converteAtributo.formatoDataConversao(), converteAtributo.casasDecimais(), converteAtributo.conversaoBooleanTrue(), converteAtributo.decimalSeparator(), converteAtributo.tipoArredondamento(), converteAtributo.somenteDigitos(), converteAtributo.somenteDigitosELetras(), converteAtributo.removeCaracteresInvalidos()) : 
				getDadoEspecifico(dado, type, (String)null, 0, (String)null, ' ',  TipoArredondamento.NENHUM, false, false, false);
	}
	private static Object getDadoEspecifico(String dado,  Field field, String formatoDataConversao, int casasDecimaisDouble, String conversorComparacaoBoolean, char decimalSeparador, TipoArredondamento tipoArredondamento){
		return getDadoEspecifico(dado, field.getType(), formatoDataConversao, casasDecimaisDouble, conversorComparacaoBoolean, decimalSeparador, tipoArredondamento, false, false, false);
	} 
	public static void main(String[] args) {
		String da = "103.60";
		java.lang.System.out.println(da.contains(new String(new char[]{' '})));
	}
	/**
	 * Returns null when StringUtil.isValida rejects the text, or for a type not handled below,
	 * such as Float. This is why setValorPadraoPrimitivos sets Float fields directly.
	 */
	private static Object getDadoEspecifico(String dado, Class<?> type, String formatoDataConversao, int casasDecimaisDouble, String conversorComparacaoBoolean, char decimalSeparador, TipoArredondamento tipoArredondamento, boolean somenteDigitos, boolean somenteDigitosLetras, boolean removeCaracteresInvalidos){
		
		
		if(StringUtil.isValida(dado)){
			
			dado = transformarDado(dado, somenteDigitos, somenteDigitosLetras, removeCaracteresInvalidos).trim();
			
			if(type.equals(String.class)){
				return dado.trim();
			}
			if(type.equals(Date.class)){
				
				return Conversao.converterStringParaDate(dado, formatoDataConversao);
			}
			if(type.equals(Double.class) || type.equals(Double.TYPE)){
				double valor = Conversao.converterStringParaDouble(dado);
				// Implied decimals apply only when the text lacks the separator. With 2 places and
				// separator ',', 10360 becomes 103.6 and is then rounded or truncated. Text that
				// contains the separator is left as Conversao parses it.
				if(casasDecimaisDouble > 0 && !dado.contains(new String(new char[]{decimalSeparador}))) {
					valor = valor / Math.pow(10, casasDecimaisDouble);
					if(tipoArredondamento != null) {
						valor = tipoArredondamento.aplicar(valor, casasDecimaisDouble);
					}
				}
				return valor;
			}
			if(type.equals(Integer.class) || type.equals(Integer.TYPE)){
				return Integer.parseInt(dado);
			}
			if(type.equals(Long.class) || type.equals(Long.TYPE)){
				return Long.parseLong(dado);
			}
			
			if(type.equals(Boolean.class) || type.equals(Boolean.TYPE)){
				// Digits-only text is true only when its value is 1, so 01 gives true and 2 gives
				// false. Other text is compared case-insensitively with the configured true text.
				if(StringUtil.isSomenteDigitos(dado)) {
					return Integer.valueOf(1).equals(Integer.valueOf(dado));
				}
				if(StringUtil.isNumeroDecimal(dado)) {
					return Double.valueOf(1).equals(Double.valueOf(dado));
				}
				return dado.trim().equalsIgnoreCase(conversorComparacaoBoolean);
			}
		}
		return null;
	}
			
	/**
	 * Cleaning runs in a fixed order: invalid characters are removed, then special characters, and
	 * digit extraction runs last on the already cleaned text.
	 */
	private static String transformarDado(String dado, boolean somenteDigitos, boolean somenteDigitosLetras, boolean removeCaracteresInvalidos) {
		if(removeCaracteresInvalidos) {
			dado = StringUtil.removerCaracteresInvalidos(dado);
		}
		if(somenteDigitosLetras) {
			dado = StringUtil.removerCaracteresEspeciais(dado);
		}
		return somenteDigitos ? StringUtil.extrarDigitos(dado) : dado;
	}

	/**
	 * Creates the target with its no-arg constructor and returns null if that fails. For each
	 * public get method of the source, it calls the target's set method of the same suffix. Names
	 * starting with is are not copied.
	 */
	public static <T, E> E copiarObjeto(T fonteDados, Class<E> alvo, Log log){
		  Method[] metodosFonte = fonteDados.getClass().getMethods();
		  
		  Object o;
		try {
			o = alvo.newInstance();
		} catch (Exception e) {
			if(log != null){
				log.error(ReflexaoUtil.class, "Erro ao copiar Objeto", e);
			}
			return null;
		}
		  E objE = (E)o;
		  
		  for (Method method : metodosFonte) {
			String nome = method.getName();
			// Getters returning Class, such as getClass, are skipped. The setter must be public
			// and take exactly the getter's return type, so Integer getIdade needs
			// setIdade(Integer). A missing or failing setter is logged when log is given and then
			// skipped.
			if(nome.startsWith("get") && !method.getReturnType().equals(Class.class)){
				String metodoSet = nome.replaceFirst("get", "set");
				
				try {
					Method metodoAlvo = alvo.getMethod(metodoSet, method.getReturnType());
					metodoAlvo.invoke(objE, method.invoke(fonteDados));
				} catch (Exception e) {
					if(log != null){
						log.error(ReflexaoUtil.class, "Erro ao copiar Objeto", e);
					}
				}
				}
			}
		  return objE;
		 }
	
	public static  <T> void copiarObjeto(T fonteDados, T alvo){
		copiarObjeto(fonteDados, alvo, null);
	}
	
	/**
	 * Copies the same way into an existing target. Setters are looked up on the target's runtime
	 * class, so the target may be a subclass of the source's type.
	 */
	public static  <T> void copiarObjeto(T fonteDados, T alvo, Log log){
		  Method[] metodosFonte =  fonteDados.getClass().getMethods();
		  
		  for (Method method : metodosFonte) {
			String nome = method.getName();
			if(nome.startsWith("get") && !method.getReturnType().equals(Class.class)){
				String metodoSet = nome.replaceFirst("get", "set");
				
				try {
					Method metodoAlvo = alvo.getClass().getMethod(metodoSet, method.getReturnType());
					metodoAlvo.invoke(alvo, method.invoke(fonteDados));
				} catch (Exception e) {
					if(log != null){
						log.error(ReflexaoUtil.class, "Erro ao copiar Objeto", e);
					}
				}
				}
			}
		 }
	
	public static <T, E> E copiarObjeto(T fonteDados, Class<E> alvo){
		return copiarObjeto(fonteDados, alvo, null);
	}
	/**
	 * Exceptions are printed and null is returned, so a null result can mean either a null value
	 * or a failed read.
	 */
	public static Object getValor(AnnotatedElement annotatedElement, Object objectFonte) {
		try {
			if(annotatedElement instanceof Field)
				return getValor((Field)annotatedElement, objectFonte);
			if(annotatedElement instanceof Method)
				return getValor((Method)annotatedElement, objectFonte);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	private static Object getValor(Method method, Object objectFonte) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		
		return method.invoke(objectFonte);
	
	}
	
	private static Object getValor(Field field, Object objectFonte) throws IllegalArgumentException, IllegalAccessException {
		// setAccessible lets private fields, such as those listed by getFields, be read.
		field.setAccessible(true);
		return field.get(objectFonte);
	}
	/**
	 * Usado como parâmetro o method ou o field; se os dois parâmetros forem não nulos, prevalecerá o method 
	 * @param method
	 */
	public static Class<?> getClassTipoGenerico(Method method){
		return getClassTipoGenerico(method, null);
	}
	public static Class<?> getClassTipoGenerico(Field field){
		return getClassTipoGenerico(null, field);
	}
	@SuppressWarnings("unchecked")
	public static Class<?> getClassTipoGenerico(Method method, Field field){
		Type listType = null;
		if(method != null)//se o method for GENERICIO
			 listType = method.getGenericReturnType();
		else if(field != null)//se for declaração de field
			listType = field.getGenericType();
		
		 Class<?> c; 
		 if (listType instanceof ParameterizedType) {
			    ParameterizedType pType = (ParameterizedType) listType;
			    Type elementType =  pType.getActualTypeArguments()[0];

			    c  = (Class) elementType;
			} else {
			    c = null;
			}
		 return c;
	}
	public static Type[] getClassTipoGenerico(Class<?> classe){
		// Reads the type arguments the class passes to its generic superclass. For class A extends
		// B<String, Long>, it returns String and Long.
		return ((ParameterizedType)classe.getGenericSuperclass()).getActualTypeArguments();
	}
	public static Class<?> getType(AnnotatedElement annotatedElement) {
		return 
				annotatedElement instanceof Field ? 
						getTypeField((Field)annotatedElement) : 
						(annotatedElement instanceof Method ? getTypeMethod((Method)annotatedElement) : null);
						
	}
	//metodo método de get
	public static  Class<?> getTypeMethod(Method metodoGet) {
		Class<?> type = metodoGet.getReturnType();
		return getType(null, metodoGet, type);
	}
	public static  Class<?> getTypeField(Field field) {
		Class<?> type = field.getType();
		return getType(field, null, type);
	}
	
	private static  Class<?> getType(Field field, Method method, Class<?> type) {
		// Only List and ArrayList are unwrapped to their element type. Other collections, such as
		// Set, are returned as is.
		return type.equals(List.class) || type.equals(ArrayList.class) ? getClassTipoGenerico(method, field) : type;
	}
}
