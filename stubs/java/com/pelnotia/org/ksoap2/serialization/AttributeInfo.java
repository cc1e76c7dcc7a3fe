// Stand-in for ksoap2's AttributeInfo (not served): name, namespace and value of one XML attribute.
package com.pelnotia.org.ksoap2.serialization;

public class AttributeInfo extends PropertyInfo {
}
