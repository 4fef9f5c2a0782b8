/*
 * Loads two classpath property files into one shared static Properties when the class initializes
 * and answers lookups from it, reloading if the table is ever null. xdrconfig.properties is read
 * first and config.properties second, so a key present in both takes its value from
 * config.properties.
 */
package com.nokia.dpi.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertyUtils {
    private static final Logger logger = LoggerFactory.getLogger(PropertyUtils.class);
    private static Properties property ;

    static {
        loadProperty();
    }


    private PropertyUtils() {

    }

    /**
     * Synchronized so that two reloads cannot run at once. A missing resource is skipped without a
     * message, and an IOException keeps whatever keys were already read.
     */
    private static synchronized void loadProperty() {
        logger.info(" load properties start !");
        property = new Properties();
        InputStream input = null;
        try {
            input=PropertyUtils.class.getClassLoader().getResourceAsStream("xdrconfig.properties");
            if(input!=null){
                property.load(input);
                input.close();
            }

            input=PropertyUtils.class.getClassLoader().getResourceAsStream("config.properties");
            if(input!=null){
                property.load(input);
            }
        } catch (IOException e) {
            logger.error(" Load Properties Failed! ");
            e.printStackTrace();
        }finally{
            // Closes the second stream only; the first was closed right after its load, before
            // input was reassigned.
            if(input!=null){
                try {
                    input.close();
                } catch (IOException e) {
                    logger.error("InputStream Close Exception!");
                    e.printStackTrace();
                }
            }
        }
        logger.info(" load properties end, SUCCESS !");
    }

    public static String getProperty(String key){
        if (property == null){
            loadProperty();
        }
        return property.getProperty(key);
    }

    public static  String getProperty(String key, String defaultValue){
        if (property == null){
            loadProperty();
        }
        return property.getProperty(key,defaultValue);
    }
}
