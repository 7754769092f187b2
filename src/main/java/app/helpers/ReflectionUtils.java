/*
 * Reflection helpers that work field by field: a shallow copy, a hand-built JSON string, equality,
 * and small type checks. toJson and areEqualExcept read getDeclaredFields of the object's own
 * class, so inherited fields are not visited; copyFields walks whatever field array the caller
 * passes. All three field walkers skip final and private fields. Exceptions from reflection are
 * caught and printed, and each walker then finishes with what it has so far.
 */
package app.helpers;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReflectionUtils {

    /**
     * Handles fields whose type copyFields has no branch for; it receives both objects and the
     * field, already made accessible, and must set the copy's value itself.
     */
    public interface FieldCopyCallback {
        void onCopyField( Object original, Object copy, Field field );
    }

    /**
     * Method for copying all fields (shallow copy), except fields marked as
     * final, private, or null. Supports less frequently used types by calling
     * the callback's onCopyField.
     */
    public static void copyFields( Object original, Object copy, Field[] declaredFields, FieldCopyCallback iObjectCallback ) {
        // Fields are handled in array order, and the first exception ends the loop, leaving later
        // fields of copy unchanged. A field that is null in original is skipped, so copy keeps
        // whatever value it already had there instead of being set to null.
        try {
            for( Field declaredField : declaredFields ) {
                    declaredField.setAccessible( true );
                    int currentModifiers = declaredField.getModifiers();
                    if( Modifier.isFinal( currentModifiers )
                                    || Modifier.isPrivate( currentModifiers )
                                    || null == declaredField.get( original ) ) {
                            continue;
                    }
                    else if( declaredField.getType().isPrimitive() ) {
                            // Primitive values come back boxed from get and are unboxed again by
                            // set, so the copy gets the same value.
                            declaredField.set( copy, declaredField.get( original ) );
                    }
                    else if( declaredField.getType().equals( String.class ) ) {
                            // String and the boxed number and Boolean types get a new instance
                            // holding the same value, so copy never shares the reference with
                            // original.
                            declaredField.set( copy, new String( ( String ) declaredField.get( original ) ) );
                    }
                    else if( declaredField.getType().equals( Float.class ) ) {
                            declaredField.set( copy, new Float( ( Float ) declaredField.get( original ) ) );
                    }
                    else if( declaredField.getType().equals( Double.class ) ) {
                            declaredField.set( copy, new Double( ( Double ) declaredField.get( original ) ) );
                    }
                    else if( declaredField.getType().equals( Long.class ) ) {
                            declaredField.set( copy, new Long( ( Long ) declaredField.get( original ) ) );
                    }
                    else if( declaredField.getType().equals( Integer.class ) ) {
                            declaredField.set( copy, new Integer( ( Integer ) declaredField.get( original ) ) );
                    }
                    else if( declaredField.getType().equals( Boolean.class )) {
                            declaredField.set( copy, new Boolean( ( Boolean ) declaredField.get( original ) ) );
                    }
                    else if( declaredField.getType().equals( Date.class )) {
                            // Date is mutable, so it is cloned; changing the copy's date later
                            // leaves the original's untouched.
                            declaredField.set( copy, ( ( Date ) declaredField.get( original ) ).clone() );
                    }
                    else if( iObjectCallback != null ) {
                        iObjectCallback.onCopyField( original, copy, declaredField );
                    }
            }
    }
    catch( Exception e ) {
            e.printStackTrace();
    }
    }

    /**
     * Builds a flat JSON object from fields that are not final, static or private. Empty strings
     * are always omitted, and null values are omitted unless includeNulls is true.
     * JsonSerializable values are written quoted, Number and Boolean values unquoted, and every
     * other value is cast to String, has its quotes escaped and is quoted. Example: fields id=5
     * and name="Ann" give {"id":5,"name":"Ann"}.
     */
    public static String toJson( Object object, boolean includeNulls ) {
        StringBuilder builder = new StringBuilder ( "{" );
        Field[] declaredFields = object.getClass().getDeclaredFields();
        try {
            // Tracks whether a comma is needed. It is cleared only once an entry is actually
            // written, so skipped fields never leave a leading or doubled comma.
            boolean firstEntry = true;
            for( Field declaredField : declaredFields ) {
                if( Modifier.isFinal( declaredField.getModifiers() )
                        || Modifier.isStatic( declaredField.getModifiers() )
                        || Modifier.isPrivate( declaredField.getModifiers() )) {
                    continue;
                }

                Object value = declaredField.get( object );

                //skipped unset valued json elements
                if( value instanceof String ) {
                    String stringValue = ( String ) value;
                    if( TextUtils.isEmpty( stringValue ) ) {
                        continue;
                    }
                }

                //unless include nulls is true
                if( !includeNulls && value == null ) {
                    continue;
                }

                if( firstEntry ) {
                    firstEntry = false;
                }
                else {
                    builder.append( "," );
                }

                if( value == null ) {
                    builder.append( "\"" + declaredField.getName() + "\": null" );
                }
                else if( value instanceof JsonSerializable ) {
                    // getJsonString's result is placed between quotes, so it becomes a JSON string
                    // value, not a nested object.
                    builder.append( "\""+declaredField.getName()+"\":\"" + ( ( JsonSerializable )value ).getJsonString() + "\"" );
                }
                else if( value instanceof Number || value instanceof Boolean ) {
                    builder.append( "\""+declaredField.getName()+"\":" + declaredField.get( object ) );
                }
                else {
                    // A value reaching this branch must be a String; any other type throws
                    // ClassCastException, which the catch below prints.
                    builder.append( "\""+declaredField.getName()+"\":\"" + TextFormatter.escapeQuotes( ( String ) declaredField.get( object ) )+ "\"" );
                }
            }
        }
        catch( Exception e ) {
            e.printStackTrace();
        }

        // The closing brace is appended after the try, so even when an exception stops the loop
        // the returned text is closed.
        builder.append( "}" );
        return builder.toString();
    }

    public interface JsonSerializable {
        public String getJsonString();
    }

    /**
     * Compares with no excluded fields.
     */
    public static boolean areEqual( Object object1, Object object2 ){
        return areEqualExcept( object1, object2, new ArrayList<>( 0 ) );
    }

    /**
     * Equal when both references are the same or both are null; unequal when only one is null or
     * the runtime classes differ. Otherwise each non-final, non-static, non-private declared field
     * not listed in except is read from both objects and compared with equals, and the first
     * mismatch returns false. Two null values count as equal. Values whose class keeps
     * Object.equals compare by identity.
     */
    public static boolean areEqualExcept( Object object1, Object object2, List<Field> except ) {
        if( object1 == object2 ) {
            return true;
        }
        else if( object1 == null && object2 == null ) {
            return true;
        }
        else if( object1 != null && object2 == null ) {
            return false;
        }
        else if( object1 == null && object2 != null ) {
            return false;
        }
        else if( !object1.getClass().equals( object2.getClass() ) ) {
            return false;
        }

        Field[] declaredFields = object1.getClass().getDeclaredFields();
        try {
            for( Field declaredField : declaredFields ) {
                if( Modifier.isFinal( declaredField.getModifiers() )
                        || Modifier.isStatic( declaredField.getModifiers() )
                        || Modifier.isPrivate( declaredField.getModifiers() )
                        || except.contains( declaredField )) {
                    continue;
                }

                declaredField.setAccessible( true );
                Object valueOne = declaredField.get( object1 );
                Object valueTwo = declaredField.get( object2 );

                if( valueOne != null && valueTwo == null ) {
                    return false;
                }
                else if( valueOne == null && valueTwo != null ) {
                    return false;
                }
                else if( valueOne != null && valueTwo != null ) {
                    if( !valueOne.equals( valueTwo ) ) {
                        return false;
                    }
                }
            }
        }
        catch( Exception e ) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * With canBeNegative true, any Number gives true, zero included, and only null or a non-Number
     * gives false. Otherwise the value is truncated by intValue before the zero test, so 0.5 gives
     * false and -3 gives true.
     */
    public static boolean isNonZeroNumber( Object object, boolean canBeNegative ) {
        boolean isNonZero = object != null && object instanceof Number;
        if( isNonZero && !canBeNegative ) {
            isNonZero = ( ( Number ) object ).intValue() != 0;
        }

        return isNonZero;
    }

    public static boolean isNonEmptyString( Object object ) {
        return isNonEmptyString(object, false);
    }

    /**
     * True for any non-null String. With canBeEmpty false the String must also have at least one
     * character, so "" gives false and " " gives true.
     */
    public static boolean isNonEmptyString( Object object, boolean canBeEmpty ) {
        boolean isNonEmpty = object != null && object instanceof String;
        if( isNonEmpty && !canBeEmpty ) {
            isNonEmpty = ( ( String ) object ).length() > 0;
        }

        return isNonEmpty;
    }

    /**
     * Gives the same result as areEqual.
     */
    public static boolean isEqual( Object object1, Object object2 ){
        return areEqual(object1, object2);
    }
}
