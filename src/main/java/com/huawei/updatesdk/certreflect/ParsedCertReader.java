/*
 * Reads certificate data from an apk by loading a parser class by name through reflection,
 * invoking one of its methods on the file with a flag of 0, and pulling two declared fields out of
 * the returned object. readCerts drives the flow: callParser yields the parsed object,
 * getFieldValue reads each field, and each value is kept only if it has the expected ArrayMap or
 * ArraySet type. Reflective failures are logged through ErrorLogger and turned into null, so
 * callers get a CertData whose fields stay null for whatever could not be read.
 */
package com.huawei.updatesdk.certreflect;

import android.util.ArrayMap;
import android.util.ArraySet;

import apkmanager.stringen.v1.H5f363417;

import com.huawei.updatesdk.core.base.log.internal.error.ErrorLogger;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PublicKey;

/**
 * Parses an apk through a reflectively loaded parser and reads two fields from the result.
 */
class ParsedCertReader {
    static CertData readCerts(File apk) {
        CertData data = new CertData();

        Object parsedCert = callParser(apk);
        if (parsedCert != null) {
            Object tmp = getFieldValue(parsedCert, H5f363417._se_v1("").intern());
            // The instanceof check covers only the raw type; the key and element types of the cast
            // are assumed, not checked at runtime.
            if (tmp instanceof ArrayMap) {
                data.certsByName = (ArrayMap<String, ArraySet<PublicKey>>) tmp;
            }

            tmp = getFieldValue(parsedCert, H5f363417._se_v1("").intern());
            if (tmp instanceof ArraySet) {
                data.names = (ArraySet<String>) tmp;
            }
        }

        return data;
    }

    private static Object getFieldValue(Object parsedCert, String fieldName) {
        String TAG = H5f363417._se_v1("").intern();
        String PARSED_CERT_NAME = H5f363417._se_v1("").intern();

        String ex = null;
        try {
            // The field is looked up on the class named by this constant, not on parsedCert's
            // runtime class.
            Class<?> parserClazz = Class.forName(PARSED_CERT_NAME);
            Field declaredField = parserClazz.getDeclaredField(fieldName);
            // setAccessible is not called, so a field not accessible from here ends in
            // IllegalAccessException and a null result.
            return declaredField.get(parsedCert);
        } catch (ClassNotFoundException e) {
            ex = H5f363417._se_v1("").intern();
        } catch (NoSuchFieldException e) {
            ex = H5f363417._se_v1("").intern();
        } catch (IllegalAccessException e) {
            ex = H5f363417._se_v1("").intern();
        } catch (NoSuchFieldError e) {
            ex = H5f363417._se_v1("").intern();
        }

        // Reached only after a caught failure, logging the message chosen by that catch branch.
        ErrorLogger.log(TAG, ex);
        return null;
    }

    private static Object callParser(File apk) {
        String TAG = H5f363417._se_v1("").intern();
        String PARSER = H5f363417._se_v1("").intern();

        String ex = null;
        try {
            Class<?> parserClazz = Class.forName(PARSER);
            Method methodParseError = parserClazz.getDeclaredMethod(H5f363417._se_v1("").intern(), File.class, int.class);
            // The parser is built through its no-argument constructor, and the file is passed with
            // 0 as the int argument.
            Object value = methodParseError.invoke(parserClazz.newInstance(), apk, 0);
            return value;
        } catch (ClassNotFoundException e) {
            ex = H5f363417._se_v1("").intern();
        } catch (NoSuchMethodException e) {
            ex = H5f363417._se_v1("").intern();
        } catch (InstantiationException e) {
            ex = H5f363417._se_v1("").intern();
        } catch (IllegalAccessException e) {
            ex = H5f363417._se_v1("").intern();
        } catch (InvocationTargetException e) {
            ex = H5f363417._se_v1("").intern();
        } catch (Exception e) {
            ex = H5f363417._se_v1("").intern() + e.getMessage();
        }

        ErrorLogger.log(TAG, ex);
        return null;
    }

    /**
     * Both fields stay null unless the parse succeeds and the matching field holds a value of the
     * expected type.
     */
    static class CertData {
        ArrayMap<String, ArraySet<PublicKey>> certsByName = null;
        ArraySet<String> names = null;
    }
}
