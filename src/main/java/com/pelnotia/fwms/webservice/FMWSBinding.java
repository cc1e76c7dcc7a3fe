/*
 * Client for a SOAP service in the urn:FMWS namespace. Each public operation builds an RPC-style
 * SOAP 1.1 request through a local IWcfMethod class and hands it to execute. execute opens a
 * transport built for each call from FarmWorkWebService.getUrl(), with Basic authorization derived
 * from FarmWorkDatabase's farmer id, sends the request, throws on a SOAP fault and otherwise
 * converts the "return" element into the operation's result type. Every operation has an Async
 * twin that runs the blocking call in an AsyncTask and reports to the IServiceEvents callback,
 * first Starting and then Completed with an OperationResult. timeOut, enableLogging and
 * createClassesForAny are read on every call, so changing them affects later requests.
 */
package com.pelnotia.fwms.webservice;

import android.os.AsyncTask;
import android.util.Log;

import com.pelnotia.com.easywsdl.exksoap2.transport.AdvancedHttpTransportSE;
import com.pelnotia.com.easywsdl.exksoap2.transport.AdvancedHttpsTransportSE;
import com.pelnotia.com.easywsdl.exksoap2.ws_specifications.profile.WS_Profile;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import org.joda.time.DateTime;
import com.pelnotia.org.kobjects.base64.Base64;
import com.pelnotia.org.ksoap2.HeaderProperty;
import com.pelnotia.org.ksoap2.SoapFault;
import com.pelnotia.org.ksoap2.serialization.PropertyInfo;
import com.pelnotia.org.ksoap2.serialization.SoapObject;
import com.pelnotia.org.ksoap2.serialization.SoapPrimitive;
import com.pelnotia.org.ksoap2.transport.HttpTransportSE;
import com.pelnotia.org.ksoap2.transport.HttpsTransportSE;
import com.pelnotia.org.ksoap2.transport.ServiceConnection;
import com.pelnotia.org.ksoap2.transport.Transport;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds settings shared by every operation: headers, timeout, logging flag and async callback. No
 * connection is kept between calls; each request builds its own transport and envelope.
 */
public class FMWSBinding
{
    /**
     * Passed to the transport constructors in createTransport. ksoap2 reads it as milliseconds, so
     * the default is 60 seconds; the three-argument constructor overrides it.
     */
    int timeOut = 60000;
    
    /**
     * Sent as extra request headers on every call through sendRequest. Only the no-argument
     * constructor fills it; the callback constructors leave it as the empty list made here.
     */
    public List<HeaderProperty> httpHeaders = new ArrayList<HeaderProperty>();
    /**
     * Copied to transport.debug in execute. When true, ksoap2 keeps the request and response text,
     * and execute writes both to the log.
     */
    public boolean enableLogging;
    /**
     * Copied onto every new envelope by createEnvelope. Toggling it affects only requests built
     * afterwards.
     */
    public boolean createClassesForAny = false;
    /**
     * Required by executeAsync, which calls Starting and Completed on it. Only the constructors
     * that take a callback set it.
     */
    IServiceEvents callback;
    
    /**
     * Prepares the shared header list with a connection-close header and a Basic authorization
     * header for the current farmer id. It does not set callback, so an instance made this way
     * suits only the blocking operations.
     */
    public FMWSBinding() {
    	this.httpHeaders = new ArrayList<HeaderProperty>();
		// Asks the server to close the connection after each reply. The transport is rebuilt for
		// every call anyway.
		this.httpHeaders.add(new HeaderProperty("Connection", "close"));
    	// The credential text is the farmer id, a colon, then a fixed password string. The id is
    	// read once, here, so a later change in the database is not reflected in this header.
    	StringBuffer auth= new StringBuffer(""+ FarmWorkDatabase.getInstance().getFarmerId());
    	auth.append(':');
		auth.append("pass"); // password
    	// The bytes are taken in the platform default charset before the buffer is cleared, so
    	// reusing the buffer below loses nothing.
    	byte[] raw= auth.toString().getBytes();
    	// Reuses the same buffer to build the header value. From here it holds "Basic " followed
    	// by the encoded credentials.
    	auth.setLength(0);
    	auth.append("Basic "); // space
    	// Appends the Base64 form of the credential bytes to the buffer. For example, the bytes of
    	// "a:b" encode to "YTpi", giving "Basic YTpi".
    	Base64.encode(raw, 0, raw.length, auth);
		this.httpHeaders.add(new HeaderProperty("Authorization", auth.toString()));
    }
    
    /**
     * Sets only the callback, so timeOut keeps its default and httpHeaders stays empty.
     * Authorization then comes only from the connection properties set in createTransport.
     */
    public FMWSBinding(IServiceEvents callback) {
    	this.callback = callback;
    }
    
    /**
     * Stores the callback. The URL actually used comes from FarmWorkWebService.getUrl() inside
     * createTransport.
     */
    public FMWSBinding(IServiceEvents callback, String url) {
    	this.callback = callback;
    }
    
    /**
     * Like the callback constructor, but also replaces the timeout given to each transport built
     * by createTransport.
     */
    public FMWSBinding(IServiceEvents callback, String url, int timeOut) {
    	this.callback = callback;
    	this.timeOut = timeOut;
    }
	
    /**
     * Builds a fresh transport for one request. The scheme of FarmWorkWebService.getUrl() decides
     * between the HTTPS and plain HTTP variants. Authorization, connection-close and gzip
     * properties are set on the connection before it is returned. Returns null only when the URL
     * cannot be parsed.
     */
    protected Transport createTransport() {
    	try
		{
			// The URL is read on every call, so a changed service address takes effect on the next
			// request without rebuilding this object.
			URI uri = new URI(FarmWorkWebService.getUrl());
			if(uri.getScheme().equalsIgnoreCase("https")) {
				// The HTTPS transport takes host, port and path separately rather than the whole
				// URL. java.net.URI reports -1 as the port when the URL names none, and that value
				// is passed on unchanged. The query part of the URL is not passed.
				HttpsTransportSE result = new AdvancedHttpsTransportSE(uri.getHost(), uri.getPort(), uri.getPath(), this.timeOut);
				try
    			{
    				// Obtaining the connection can throw an IOException. The catch below then
    				// leaves the transport without these properties but still returns it.
    				ServiceConnection connection = result.getServiceConnection();
    				// For HTTPS the user part is a fixed prefix joined to the farmer id, unlike
    				// the HTTP branch and the constructor, which use the bare id.
    				StringBuffer auth= new StringBuffer("AUTH_USER_PREFIX_PLACEHOLDER" + FarmWorkDatabase.getInstance().getFarmerId());
    				auth.append(':');
    				auth.append("AUTH_PASSWORD_PLACEHOLDER"); // password
    				// The bytes must be taken before setLength(0) clears the buffer, because the
    				// same buffer is then reused for the header value.
    				byte[] raw= auth.toString().getBytes();
    				auth.setLength(0);
    				auth.append("Basic "); // space
    				Base64.encode(raw, 0, raw.length, auth);
    		        // Sets Basic authorization directly on the connection. This works even for
    		        // instances whose httpHeaders list is empty.
    		        connection.setRequestProperty("Authorization", auth.toString());
    		        connection.setRequestProperty("Connection", "close");
    				// Lets the server compress the response with gzip.
    				connection.setRequestProperty("Accept-Encoding", "gzip");
    				
    			}
    			catch(Exception ex)
    			{
    				// A failure to configure the connection is only printed. The request then goes
    				// out without these connection properties.
    				ex.printStackTrace();
    			}
	            
				// The HTTPS transport is returned as its HttpsTransportSE base type. sendRequest
				// tells the two variants apart with an instanceof check.
				return result;
			}
			else {
				// The plain HTTP transport takes the whole URL string, re-read from
				// FarmWorkWebService, together with the timeout.
				HttpTransportSE result = new AdvancedHttpTransportSE(FarmWorkWebService.getUrl(), this.timeOut);
				try
    			{
    				ServiceConnection connection = result.getServiceConnection();
    				// Here the user part is just the farmer id turned into text, the same as in
    				// the no-argument constructor.
    				StringBuffer auth= new StringBuffer("" + FarmWorkDatabase.getInstance().getFarmerId());
    				auth.append(':');
		    		auth.append("pass"); // password
    				byte[] raw= auth.toString().getBytes();
    				auth.setLength(0);
    				auth.append("Basic "); // space
    				Base64.encode(raw, 0, raw.length, auth);
    		        connection.setRequestProperty("Authorization", auth.toString());
    		        connection.setRequestProperty("Connection", "close");
    				connection.setRequestProperty("Accept-Encoding", "gzip");
    			}
    			catch(Exception ex)
    			{
    				// As in the HTTPS branch, a failure here leaves the transport unconfigured but
    				// still usable.
    				ex.printStackTrace();
    			}
				return result;
			}
		}
		catch (URISyntaxException ex)
		{
			// An unparsable URL is printed and yields null instead of an exception.
			ex.printStackTrace();
			return null;
		}
    }
    
    /**
     * Makes a new SOAP 1.1 envelope for one request, carrying the current createClassesForAny
     * setting. Each call gets its own envelope, so mappings added by one operation never reach
     * another.
     */
    protected ExtendedSoapSerializationEnvelope createEnvelope() {
        ExtendedSoapSerializationEnvelope envelope = new ExtendedSoapSerializationEnvelope(ExtendedSoapSerializationEnvelope.VER11);
        envelope.createClassesForAny = this.createClassesForAny;
        return envelope;
    }
	    
    /**
     * Dispatches to the call method of whichever advanced transport createTransport produced,
     * passing httpHeaders as extra request headers. The reply is parsed into envelope.bodyIn,
     * which execute reads; the returned list is not used by execute.
     */
    protected List sendRequest(String methodName, ExtendedSoapSerializationEnvelope envelope, Transport transport, WS_Profile supportedProfile) throws Exception {
    	// Anything that is not the HTTP variant is cast to the HTTPS variant. createTransport only
    	// ever builds these two types.
    	if(transport instanceof AdvancedHttpTransportSE)
    	{
    		return ((AdvancedHttpTransportSE)transport).call(methodName, envelope, this.httpHeaders, null);
    	}
    	else
    	{
    		return ((AdvancedHttpsTransportSE)transport).call(methodName, envelope, this.httpHeaders, null);
    	}
    }
    
    /**
     * Converts a reply element into destObj by looking for a child or element named resultName,
     * then lets the envelope map it onto the class. Returns null when source is null, when no name
     * matches, or when the matching child is null. Any source that is not a SoapPrimitive is cast
     * to SoapObject.
     */
    Object getResult(Class destObj, Object source, String resultName, ExtendedSoapSerializationEnvelope __envelope) throws Exception
    {
        if (source == null)
        {
            return null;
        }
        // A primitive reply can only be converted when its own element name is the expected result
        // name.
        if (source instanceof SoapPrimitive)
        {
            SoapPrimitive soap = (SoapPrimitive)source;
            if (soap.getName().equals(resultName))
            {
                // The envelope turns the primitive text into an instance of destObj. The false
                // flag is passed through unchanged.
                Object instance = __envelope.get(source, destObj, false);
                return instance;
            }
        }
        else
        {    
            // Every non-primitive body is treated as a structured object. Any other type would
            // fail this cast.
            SoapObject soap = (SoapObject)source;
            // The usual case: the body is the response wrapper, and the result is its child named
            // resultName, "return" for every operation here.
            if (soap.hasProperty(resultName))
            {
                Object j = soap.getProperty(resultName);
                // A child that is present but null (for example xsi:nil) gives null instead of an
                // empty instance.
                if (j == null)
                {
                    return null;
                }
                Object instance = __envelope.get(j, destObj, false);
                return instance;
            }
            else if ( soap.getName().equals(resultName))
            {
                // The fallback handles a body that is itself the result element rather than a
                // wrapper around it, by converting the whole object.
                Object instance = __envelope.get(source, destObj, false);
                return instance;
            }
        }
        // Reached when a primitive's name does not match, or when a structured object has neither
        // a matching child nor a matching name.
        return null;
    }
    
    /**
     * Calls GetAllWorkerUsers with id and Password and returns the "return" element as a
     * WorkerUserArray, or null if none is found. The call blocks the calling thread until the
     * reply arrives or the transport fails; GetAllWorkerUsersAsync runs it in the background.
     */
    public WorkerUserArray GetAllWorkerUsers(final Integer id, final String Password) throws Exception
    {
        WS_Profile __profile_def = new WS_Profile();
 
        // Local class captures the final arguments and the enclosing binding. execute first asks
        // it for the request, then hands it the reply body.
        class methodWrapper implements IWcfMethod
        {
            @Override
			public ExtendedSoapSerializationEnvelope CreateSoapEnvelope() throws Exception
            {
                // input message wrapper
                SoapObject __mw1 = new SoapObject("urn:FMWS", "GetAllWorkerUsers");
                // The envelope is created inside CreateSoapEnvelope, so each execute call gets a
                // new one.
                ExtendedSoapSerializationEnvelope __envelope;
                __envelope = FMWSBinding.this.createEnvelope();
                // Marks the request wrapper as SOAP-encoded by setting encodingStyle in the SOAP
                // envelope namespace. Every operation in this class does the same.
                __mw1.addAttribute("http://schemas.xmlsoap.org/soap/envelope/", "encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
                // The envelope keeps a reference to this wrapper, so parameters added below still
                // end up in the request body.
                __envelope.setOutputSoapObject(__mw1);
                PropertyInfo pi;
                // input parameters
                // param id of type System.Nullable`1[System.Int32]
                pi = new PropertyInfo();
                // An empty namespace makes the parameter element unqualified, as a plain "id"
                // child of the wrapper.
                pi.namespace = "";
                pi.name = "id";
                // The declared type controls the xsi:type written for the value, here an integer.
                pi.type = PropertyInfo.INTEGER_CLASS;
                // A null argument is sent as an explicit nil element rather than left out, so the
                // server always sees both parameters.
                pi.setValue(id != null ? id : SoapPrimitive.NullNilElement);
                // Parameters are written in the order they are added, so id comes before Password
                // in the body.
                __mw1.addProperty(pi);
                // param Password of type string
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "Password";
                pi.type = PropertyInfo.STRING_CLASS;
                pi.setValue(Password != null ? Password :  SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                return __envelope;
            }
 
            @Override
			public Object ProcessResult(ExtendedSoapSerializationEnvelope __envelope, Object result) throws Exception
            {
                // Begin deserialization
                WorkerUserArray __retVal = (WorkerUserArray) getResult(WorkerUserArray.class, result, "return", __envelope);
                // May be null when the reply carries no matching "return" element; getResult
                // explains each case.
                return __retVal;
            }
        }
        // The second argument is the SOAPAction value given to the transport. A SOAP fault
        // surfaces as a thrown exception from execute, not as a null result.
        return (WorkerUserArray) execute(new methodWrapper(), "urn:FMWS#GetAllWorkerUsers", __profile_def);
    }
        
    /**
     * Starts GetAllWorkerUsers on a background thread immediately and returns the running task.
     * The outcome, or any exception, reaches callback.Completed in an OperationResult rather than
     * this method's caller.
     */
    public AsyncTask<Void, Void, OperationResult<WorkerUserArray>> GetAllWorkerUsersAsync(final Integer id, final String Password)
    {
        // The trailing name ends up in OperationResult.MethodName, so one callback can tell which
        // operation finished.
        return executeAsync(new Functions.IFunc<WorkerUserArray>()
        { 
            @Override
            public WorkerUserArray Func() throws Exception
            {                
                //synchronious call for Service Method GetAllWorkerUsers
                return GetAllWorkerUsers(id, Password);
            }
        }
        ,"GetAllWorkerUsers");
    }

    /**
     * Calls UpdateWorker with four possibly-null arguments and returns the server's boolean
     * answer. It returns null when the "return" element is neither a plain SoapPrimitive nor a
     * Boolean.
     */
    public Boolean UpdateWorker(final Long workerId, final Long toGroup, final String toFirstName, final String toLastName) throws Exception
    {
        WS_Profile __profile_def = new WS_Profile();
 
        class methodWrapper implements IWcfMethod
        {
            @Override
			public ExtendedSoapSerializationEnvelope CreateSoapEnvelope() throws Exception
            {
                // input message wrapper
                SoapObject __mw1 = new SoapObject("urn:FMWS", "UpdateWorker");
                ExtendedSoapSerializationEnvelope __envelope;
                __envelope = FMWSBinding.this.createEnvelope();
                __mw1.addAttribute("http://schemas.xmlsoap.org/soap/envelope/", "encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
                __envelope.setOutputSoapObject(__mw1);
                PropertyInfo pi;
                // input parameters
                // param workerId of type System.Nullable`1[System.Int64]
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "workerId";
                // The two ids are declared as longs, matching the Long arguments. They are not
                // narrowed to int as the other operations' ids are.
                pi.type = PropertyInfo.LONG_CLASS;
                pi.setValue(workerId != null ? workerId : SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                // param toGroup of type System.Nullable`1[System.Int64]
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "toGroup";
                pi.type = PropertyInfo.LONG_CLASS;
                // A null group is sent as nil, not skipped, so the server receives all four
                // parameters every time.
                pi.setValue(toGroup != null ? toGroup : SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                // param toFirstName of type string
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "toFirstName";
                pi.type = PropertyInfo.STRING_CLASS;
                pi.setValue(toFirstName != null ? toFirstName :  SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                // param toLastName of type string
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "toLastName";
                pi.type = PropertyInfo.STRING_CLASS;
                pi.setValue(toLastName != null ? toLastName :  SoapPrimitive.NullNilElement);
                // Parameter order in the body is workerId, toGroup, toFirstName, toLastName,
                // following these addProperty calls.
                __mw1.addProperty(pi);
                return __envelope;
            }
 
            @Override
			public Object ProcessResult(ExtendedSoapSerializationEnvelope __envelope, Object result) throws Exception
            {     
                // The reply body is assumed to be a structured wrapper. A fault never gets here
                // because execute throws first.
                SoapObject __result = (SoapObject)result;
                // Begin deserialization
                Object __retValObj = __result.getProperty("return");
                Boolean __retVal;
                // The check uses getClass().equals, so only an exact SoapPrimitive counts here,
                // not a subclass. Its text goes through new Boolean(String), which is true only
                // for "true" in any case: "TRUE" gives true, while "1" or "yes" give false.
                if (__retValObj != null && __retValObj.getClass().equals(SoapPrimitive.class))
                    __retVal = new Boolean(((SoapPrimitive)__retValObj).toString());
                else if (__retValObj != null && __retValObj instanceof Boolean)
                    __retVal = (Boolean)__retValObj; 
                else __retVal = null;
                // Null means the reply held neither a primitive nor a Boolean under "return",
                // which is different from false.
                return __retVal;
            }
        }
        // The Boolean cast accepts null, so a missing answer passes through to the caller
        // unchanged.
        return (Boolean) execute(new methodWrapper(), "urn:FMWS#UpdateWorker", __profile_def);
    }
        
    /**
     * Runs UpdateWorker in the background. Callers read the Boolean, which may be null, from
     * OperationResult.Result in the callback.
     */
    public AsyncTask<Void, Void, OperationResult<Boolean>> UpdateWorkerAsync(final Long workerId, final Long toGroup, final String toFirstName, final String toLastName)
    {
        return executeAsync(new Functions.IFunc<Boolean>()
        { 
            @Override
            public Boolean Func() throws Exception
            {                
                //synchronious call for Service Method UpdateWorker
                return UpdateWorker(workerId, toGroup, toFirstName, toLastName);
            }
        }
        ,"UpdateWorker");
    }

    /**
     * Sends a batch of worker labels and returns the server's per-label results as a
     * LabelsResultArray, or null when the reply has no usable "return" element.
     */
    public LabelsResultArray AddScannedLabels(final WorkerLabelsArray arrayOfLabels) throws Exception
    {
        WS_Profile __profile_def = new WS_Profile();
 
        class methodWrapper implements IWcfMethod
        {
            @Override
			public ExtendedSoapSerializationEnvelope CreateSoapEnvelope() throws Exception
            {
                // input message wrapper
                SoapObject __mw1 = new SoapObject("urn:FMWS", "AddScannedLabels");
                ExtendedSoapSerializationEnvelope __envelope;
                __envelope = FMWSBinding.this.createEnvelope();
				// Registers WorkerLabelsArray for the element name arrayOfLabels in the empty
				// namespace, so the envelope knows how to write it. The throwaway instance serves
				// only to obtain the class.
				__envelope.addMapping("", "arrayOfLabels", new WorkerLabelsArray().getClass());

                __mw1.addAttribute("http://schemas.xmlsoap.org/soap/envelope/", "encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
                __envelope.setOutputSoapObject(__mw1);
                PropertyInfo pi;
                // input parameters
                // param arrayOfLabels of type WorkerLabelsArray
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "arrayOfLabels";
                // The parameter is declared with ksoap2's vector type instead of its own class.
                pi.type = PropertyInfo.VECTOR_CLASS;
				// A null batch goes out as a nil element, not an empty list.
				pi.setValue(arrayOfLabels != null ? arrayOfLabels :  SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                return __envelope;
            }
 
            @Override
			public Object ProcessResult(ExtendedSoapSerializationEnvelope __envelope, Object result) throws Exception
            {
                // Begin deserialization
                LabelsResultArray __retVal = (LabelsResultArray) getResult(LabelsResultArray.class, result, "return", __envelope);
                return __retVal;
            }
        }
        // The cast fails only if getResult produced another type, which depends on how the
        // envelope maps LabelsResultArray.
        return (LabelsResultArray) execute(new methodWrapper(), "urn:FMWS#AddScannedLabels", __profile_def);
    }
        
    /**
     * Background version of AddScannedLabels. The same arrayOfLabels object is serialized later,
     * on the worker thread, so changing it after this call can change what gets sent.
     */
    public AsyncTask<Void, Void, OperationResult<LabelsResultArray>> AddScannedLabelsAsync(final WorkerLabelsArray arrayOfLabels)
    {
        return executeAsync(new Functions.IFunc<LabelsResultArray>()
        { 
            @Override
            public LabelsResultArray Func() throws Exception
            {                
                //synchronious call for Service Method AddScannedLabels
                return AddScannedLabels(arrayOfLabels);
            }
        }
        ,"AddScannedLabels");
    }

    /**
     * Asks the server to generate printed labels for a serial range and returns them as a
     * PrintedLabelArray. No check on the range is made here: startSerial and endSerial go out as
     * given, including nulls as nil.
     */
    public PrintedLabelArray GenerateLabels(final Integer farmerId, final Integer workerId, final Integer startSerial, final Integer endSerial) throws Exception
    {
        WS_Profile __profile_def = new WS_Profile();
 
        class methodWrapper implements IWcfMethod
        {
            @Override
			public ExtendedSoapSerializationEnvelope CreateSoapEnvelope() throws Exception
            {
                // input message wrapper
                SoapObject __mw1 = new SoapObject("urn:FMWS", "GenerateLabels");
                ExtendedSoapSerializationEnvelope __envelope;
                __envelope = FMWSBinding.this.createEnvelope();
                __mw1.addAttribute("http://schemas.xmlsoap.org/soap/envelope/", "encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
                __envelope.setOutputSoapObject(__mw1);
                PropertyInfo pi;
                // input parameters
                // param farmerId of type System.Nullable`1[System.Int32]
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "farmerId";
                pi.type = PropertyInfo.INTEGER_CLASS;
                // farmerId is taken from the argument, independent of the farmer id used for the
                // authorization headers.
                pi.setValue(farmerId != null ? farmerId : SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                // param workerId of type System.Nullable`1[System.Int32]
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "workerId";
                pi.type = PropertyInfo.INTEGER_CLASS;
                pi.setValue(workerId != null ? workerId : SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                // param startSerial of type System.Nullable`1[System.Int32]
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "startSerial";
                pi.type = PropertyInfo.INTEGER_CLASS;
                pi.setValue(startSerial != null ? startSerial : SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                // param endSerial of type System.Nullable`1[System.Int32]
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "endSerial";
                pi.type = PropertyInfo.INTEGER_CLASS;
                pi.setValue(endSerial != null ? endSerial : SoapPrimitive.NullNilElement);
                // Body order is farmerId, workerId, startSerial, endSerial.
                __mw1.addProperty(pi);
                return __envelope;
            }
 
            @Override
			public Object ProcessResult(ExtendedSoapSerializationEnvelope __envelope, Object result) throws Exception
            {
                // Begin deserialization
                PrintedLabelArray __retVal = (PrintedLabelArray) getResult(PrintedLabelArray.class, result, "return", __envelope);
                return __retVal;
            }
        }
        // Blocks until the reply is parsed. A null result means no "return" element was matched.
        return (PrintedLabelArray) execute(new methodWrapper(), "urn:FMWS#GenerateLabels", __profile_def);
    }
        
    /**
     * Background version of GenerateLabels, reporting through callback.Completed.
     */
    public AsyncTask<Void, Void, OperationResult<PrintedLabelArray>> GenerateLabelsAsync(final Integer farmerId, final Integer workerId, final Integer startSerial, final Integer endSerial)
    {
        return executeAsync(new Functions.IFunc<PrintedLabelArray>()
        { 
            @Override
            public PrintedLabelArray Func() throws Exception
            {                
                //synchronious call for Service Method GenerateLabels
                return GenerateLabels(farmerId, workerId, startSerial, endSerial);
            }
        }
        ,"GenerateLabels");
    }

    /**
     * Like GenerateLabels but without a worker id. Returns the box labels for the serial range, or
     * null.
     */
    public PrintedLabelArray GenerateBoxLabels(final Integer farmerId, final Integer startSerial, final Integer endSerial) throws Exception
    {
        WS_Profile __profile_def = new WS_Profile();
 
        class methodWrapper implements IWcfMethod
        {
            @Override
			public ExtendedSoapSerializationEnvelope CreateSoapEnvelope() throws Exception
            {
                // input message wrapper
                SoapObject __mw1 = new SoapObject("urn:FMWS", "GenerateBoxLabels");
                ExtendedSoapSerializationEnvelope __envelope;
                __envelope = FMWSBinding.this.createEnvelope();
                __mw1.addAttribute("http://schemas.xmlsoap.org/soap/envelope/", "encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
                __envelope.setOutputSoapObject(__mw1);
                PropertyInfo pi;
                // input parameters
                // param farmerId of type System.Nullable`1[System.Int32]
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "farmerId";
                pi.type = PropertyInfo.INTEGER_CLASS;
                pi.setValue(farmerId != null ? farmerId : SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                // param startSerial of type System.Nullable`1[System.Int32]
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "startSerial";
                pi.type = PropertyInfo.INTEGER_CLASS;
                // startSerial and endSerial are sent separately, and the server interprets the
                // range.
                pi.setValue(startSerial != null ? startSerial : SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                // param endSerial of type System.Nullable`1[System.Int32]
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "endSerial";
                pi.type = PropertyInfo.INTEGER_CLASS;
                pi.setValue(endSerial != null ? endSerial : SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                return __envelope;
            }
 
            @Override
			public Object ProcessResult(ExtendedSoapSerializationEnvelope __envelope, Object result) throws Exception
            {
                // Begin deserialization
                PrintedLabelArray __retVal = (PrintedLabelArray) getResult(PrintedLabelArray.class, result, "return", __envelope);
                return __retVal;
            }
        }
        // SOAPAction for this call is "urn:FMWS#GenerateBoxLabels".
        return (PrintedLabelArray) execute(new methodWrapper(), "urn:FMWS#GenerateBoxLabels", __profile_def);
    }
        
    /**
     * Background version of GenerateBoxLabels.
     */
    public AsyncTask<Void, Void, OperationResult<PrintedLabelArray>> GenerateBoxLabelsAsync(final Integer farmerId, final Integer startSerial, final Integer endSerial)
    {
        return executeAsync(new Functions.IFunc<PrintedLabelArray>()
        { 
            @Override
            public PrintedLabelArray Func() throws Exception
            {                
                //synchronious call for Service Method GenerateBoxLabels
                return GenerateBoxLabels(farmerId, startSerial, endSerial);
            }
        }
        ,"GenerateBoxLabels");
    }

    /**
     * Sends farmerUserId and returns the "return" value as text, or null when it is neither a
     * SoapPrimitive nor a String.
     */
    public String GetBereshitFarmerIdFromFarmerUserId(final Integer farmerUserId) throws Exception
    {
        WS_Profile __profile_def = new WS_Profile();
 
        class methodWrapper implements IWcfMethod
        {
            @Override
			public ExtendedSoapSerializationEnvelope CreateSoapEnvelope() throws Exception
            {
                // input message wrapper
                SoapObject __mw1 = new SoapObject("urn:FMWS", "GetBereshitFarmerIdFromFarmerUserId");
                ExtendedSoapSerializationEnvelope __envelope;
                __envelope = FMWSBinding.this.createEnvelope();
                __mw1.addAttribute("http://schemas.xmlsoap.org/soap/envelope/", "encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
                __envelope.setOutputSoapObject(__mw1);
                PropertyInfo pi;
                // input parameters
                // param farmerUserId of type System.Nullable`1[System.Int32]
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "farmerUserId";
                pi.type = PropertyInfo.INTEGER_CLASS;
                // A null farmerUserId is sent as nil. The server decides what that means.
                pi.setValue(farmerUserId != null ? farmerUserId : SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                return __envelope;
            }
 
            @Override
			public Object ProcessResult(ExtendedSoapSerializationEnvelope __envelope, Object result) throws Exception
            {     
                // Assumes a structured reply wrapper, the same as the other inline conversions.
                SoapObject __result = (SoapObject)result;
                // Begin deserialization
                Object __retValObj = __result.getProperty("return");
                String __retVal;
                // A SoapPrimitive gives its text content unchanged, with no trimming or parsing.
                if (__retValObj != null && __retValObj.getClass().equals(SoapPrimitive.class))
                    __retVal = ((SoapPrimitive)__retValObj).toString();
                else if (__retValObj != null && __retValObj instanceof String)
                    __retVal = (String)__retValObj; 
                else __retVal = null;
                return __retVal;
            }
        }
        // The String cast accepts null, which signals a missing or unrecognized "return".
        return (String) execute(new methodWrapper(), "urn:FMWS#GetBereshitFarmerIdFromFarmerUserId", __profile_def);
    }
        
    /**
     * Background version of GetBereshitFarmerIdFromFarmerUserId.
     */
    public AsyncTask<Void, Void, OperationResult<String>> GetBereshitFarmerIdFromFarmerUserIdAsync(final Integer farmerUserId)
    {
        return executeAsync(new Functions.IFunc<String>()
        { 
            @Override
            public String Func() throws Exception
            {                
                //synchronious call for Service Method GetBereshitFarmerIdFromFarmerUserId
                return GetBereshitFarmerIdFromFarmerUserId(farmerUserId);
            }
        }
        ,"GetBereshitFarmerIdFromFarmerUserId");
    }

    /**
     * Sends one SyncRequest object and returns the server's SyncResponse, or null when no "return"
     * element is matched.
     */
    public SyncResponse syncDevice(final SyncRequest SyncRequest) throws Exception
    {
        WS_Profile __profile_def = new WS_Profile();
 
        class methodWrapper implements IWcfMethod
        {
            @Override
			public ExtendedSoapSerializationEnvelope CreateSoapEnvelope() throws Exception
            {
                // input message wrapper
                SoapObject __mw1 = new SoapObject("urn:FMWS", "syncDevice");
                ExtendedSoapSerializationEnvelope __envelope;
                __envelope = FMWSBinding.this.createEnvelope();
				// Inside this class the name SyncRequest means the type in "new SyncRequest()" and
				// "SyncRequest.class", but means the method parameter where it is used as a value.
				// Renaming the parameter would make this clearer without changing behavior.
				__envelope.addMapping("", "SyncRequest", new SyncRequest().getClass());
				
                __mw1.addAttribute("http://schemas.xmlsoap.org/soap/envelope/", "encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
                __envelope.setOutputSoapObject(__mw1);
                PropertyInfo pi;
                // input parameters
                // param SyncRequest of type SyncRequest
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "SyncRequest";
                // Here the parameter is declared with the object's own class, while the array
                // operations use the vector type. The mapping added above lets the envelope
                // serialize it.
                pi.type = SyncRequest.class;
                // In this expression SyncRequest is the argument. A null request is sent as nil.
                pi.setValue(SyncRequest != null ? SyncRequest :  SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                return __envelope;
            }
 
            @Override
			public Object ProcessResult(ExtendedSoapSerializationEnvelope __envelope, Object result) throws Exception
            {
				// Begin deserialization
				SyncResponse __retVal = (SyncResponse) getResult(SyncResponse.class, result, "return", __envelope);
                return __retVal;
            }
        }
        // A SOAP fault from the server is thrown out of execute before any conversion is
        // attempted.
        return (SyncResponse) execute(new methodWrapper(), "urn:FMWS#syncDevice", __profile_def);
    }
        
    /**
     * Background version of syncDevice. The request object is serialized later on the worker
     * thread.
     */
    public AsyncTask<Void, Void, OperationResult<SyncResponse>> syncDeviceAsync(final SyncRequest SyncRequest)
    {
        return executeAsync(new Functions.IFunc<SyncResponse>()
        { 
            @Override
            public SyncResponse Func() throws Exception
            {                
                //synchronious call for Service Method syncDevice
                return syncDevice(SyncRequest);
            }
        }
        ,"syncDevice");
    }

    /**
     * Calls an operation with no parameters and returns the "return" value as text, or null.
     */
    public String GetWorkerLabelPattern() throws Exception
    {
        WS_Profile __profile_def = new WS_Profile();
 
        class methodWrapper implements IWcfMethod
        {
            @Override
			public ExtendedSoapSerializationEnvelope CreateSoapEnvelope() throws Exception
            {
                // input message wrapper
                SoapObject __mw1 = new SoapObject("urn:FMWS", "GetWorkerLabelPattern");
                ExtendedSoapSerializationEnvelope __envelope;
                __envelope = FMWSBinding.this.createEnvelope();
                __mw1.addAttribute("http://schemas.xmlsoap.org/soap/envelope/", "encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
                // The wrapper has no child elements, so the body holds only the empty
                // GetWorkerLabelPattern element.
                __envelope.setOutputSoapObject(__mw1);
                return __envelope;
            }
 
            @Override
			public Object ProcessResult(ExtendedSoapSerializationEnvelope __envelope, Object result) throws Exception
            {     
                SoapObject __result = (SoapObject)result;
                // Begin deserialization
                Object __retValObj = __result.getProperty("return");
                String __retVal;
                // Only an exact SoapPrimitive gives its text. A nested object under "return"
                // yields null, not its string form.
                if (__retValObj != null && __retValObj.getClass().equals(SoapPrimitive.class))
                    __retVal = ((SoapPrimitive)__retValObj).toString();
                else if (__retValObj != null && __retValObj instanceof String)
                    __retVal = (String)__retValObj; 
                else __retVal = null;
                return __retVal;
            }
        }
        // Blocks until the reply is parsed or the call fails.
        return (String) execute(new methodWrapper(), "urn:FMWS#GetWorkerLabelPattern", __profile_def);
    }
        
    /**
     * Background version of GetWorkerLabelPattern. No arguments are captured.
     */
    public AsyncTask<Void, Void, OperationResult<String>> GetWorkerLabelPatternAsync()
    {
        return executeAsync(new Functions.IFunc<String>()
        { 
            @Override
            public String Func() throws Exception
            {                
                //synchronious call for Service Method GetWorkerLabelPattern
                return GetWorkerLabelPattern();
            }
        }
        ,"GetWorkerLabelPattern");
    }

    /**
     * Sends user and password as two string parameters and returns the server's boolean verdict.
     * It returns null rather than false when the reply is unrecognized. These values are separate
     * from the Basic authorization header, which always uses the farmer id.
     */
    public Boolean LabelAppLogin(final String user, final String password) throws Exception
    {
        WS_Profile __profile_def = new WS_Profile();
 
        class methodWrapper implements IWcfMethod
        {
            @Override
			public ExtendedSoapSerializationEnvelope CreateSoapEnvelope() throws Exception
            {
                // input message wrapper
                SoapObject __mw1 = new SoapObject("urn:FMWS", "LabelAppLogin");
                ExtendedSoapSerializationEnvelope __envelope;
                __envelope = FMWSBinding.this.createEnvelope();
                __mw1.addAttribute("http://schemas.xmlsoap.org/soap/envelope/", "encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
                __envelope.setOutputSoapObject(__mw1);
                PropertyInfo pi;
                // input parameters
                // param user of type string
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "user";
                pi.type = PropertyInfo.STRING_CLASS;
                // A null user is sent as a nil element, so the server always receives both
                // parameters.
                pi.setValue(user != null ? user :  SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                // param password of type string
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "password";
                pi.type = PropertyInfo.STRING_CLASS;
                pi.setValue(password != null ? password :  SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                return __envelope;
            }
 
            @Override
			public Object ProcessResult(ExtendedSoapSerializationEnvelope __envelope, Object result) throws Exception
            {     
                SoapObject __result = (SoapObject)result;
                // Begin deserialization
                Object __retValObj = __result.getProperty("return");
                Boolean __retVal;
                // The text becomes true only for "true" in any case. Any other text, including an
                // empty element, becomes false.
                if (__retValObj != null && __retValObj.getClass().equals(SoapPrimitive.class))
                    __retVal = new Boolean(((SoapPrimitive)__retValObj).toString());
                else if (__retValObj != null && __retValObj instanceof Boolean)
                    __retVal = (Boolean)__retValObj; 
                else __retVal = null;
                return __retVal;
            }
        }
        // Callers should treat null separately from false. Null means no usable answer was parsed.
        return (Boolean) execute(new methodWrapper(), "urn:FMWS#LabelAppLogin", __profile_def);
    }
        
    /**
     * Background version of LabelAppLogin. The credentials are captured in the anonymous class
     * until the task runs.
     */
    public AsyncTask<Void, Void, OperationResult<Boolean>> LabelAppLoginAsync(final String user, final String password)
    {
        return executeAsync(new Functions.IFunc<Boolean>()
        { 
            @Override
            public Boolean Func() throws Exception
            {                
                //synchronious call for Service Method LabelAppLogin
                return LabelAppLogin(user, password);
            }
        }
        ,"LabelAppLogin");
    }

    /**
     * Sends a single string id and returns the server's boolean reply, or null when the "return"
     * element is of another type.
     */
    public Boolean Report(final String id) throws Exception
    {
        WS_Profile __profile_def = new WS_Profile();
 
        class methodWrapper implements IWcfMethod
        {
            @Override
			public ExtendedSoapSerializationEnvelope CreateSoapEnvelope() throws Exception
            {
                // input message wrapper
                SoapObject __mw1 = new SoapObject("urn:FMWS", "Report");
                ExtendedSoapSerializationEnvelope __envelope;
                __envelope = FMWSBinding.this.createEnvelope();
                __mw1.addAttribute("http://schemas.xmlsoap.org/soap/envelope/", "encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
                __envelope.setOutputSoapObject(__mw1);
                PropertyInfo pi;
                // input parameters
                // param id of type string
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "id";
                pi.type = PropertyInfo.STRING_CLASS;
                // A null id is sent as nil rather than an empty string.
                pi.setValue(id != null ? id :  SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                return __envelope;
            }
 
            @Override
			public Object ProcessResult(ExtendedSoapSerializationEnvelope __envelope, Object result) throws Exception
            {     
                SoapObject __result = (SoapObject)result;
                // Begin deserialization
                Object __retValObj = __result.getProperty("return");
                Boolean __retVal;
                // Same conversion as the other boolean operations: an exact SoapPrimitive is
                // parsed with new Boolean, an existing Boolean is passed through, anything else
                // gives null.
                if (__retValObj != null && __retValObj.getClass().equals(SoapPrimitive.class))
                    __retVal = new Boolean(((SoapPrimitive)__retValObj).toString());
                else if (__retValObj != null && __retValObj instanceof Boolean)
                    __retVal = (Boolean)__retValObj; 
                else __retVal = null;
                return __retVal;
            }
        }
        // SOAPAction for this call is "urn:FMWS#Report".
        return (Boolean) execute(new methodWrapper(), "urn:FMWS#Report", __profile_def);
    }
        
    /**
     * Background version of Report.
     */
    public AsyncTask<Void, Void, OperationResult<Boolean>> ReportAsync(final String id)
    {
        return executeAsync(new Functions.IFunc<Boolean>()
        { 
            @Override
            public Boolean Func() throws Exception
            {                
                //synchronious call for Service Method Report
                return Report(id);
            }
        }
        ,"Report");
    }

    /**
     * Sends device details (id, farmer, device Google id, name, version) and returns the server's
     * UpdateDeviceDetails, or null when none is matched.
     */
    public UpdateDeviceDetails UpdateDevice(final String deviceId, final Integer farmerId, final String deviceGoogleId, final String deviceName, final String version) throws Exception
    {
        WS_Profile __profile_def = new WS_Profile();
 
        class methodWrapper implements IWcfMethod
        {
            @Override
			public ExtendedSoapSerializationEnvelope CreateSoapEnvelope() throws Exception
            {
                // input message wrapper
                SoapObject __mw1 = new SoapObject("urn:FMWS", "UpdateDevice");
                ExtendedSoapSerializationEnvelope __envelope;
                __envelope = FMWSBinding.this.createEnvelope();
                __mw1.addAttribute("http://schemas.xmlsoap.org/soap/envelope/", "encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
                __envelope.setOutputSoapObject(__mw1);
                PropertyInfo pi;
                // input parameters
                // param deviceId of type string
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "deviceId";
                pi.type = PropertyInfo.STRING_CLASS;
                // The device id goes out as a string here, whereas GetActions and scanTree send an
                // integer deviceId.
                pi.setValue(deviceId != null ? deviceId :  SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                // param farmerId of type System.Nullable`1[System.Int32]
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "farmerId";
                pi.type = PropertyInfo.INTEGER_CLASS;
                pi.setValue(farmerId != null ? farmerId : SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                // param deviceGoogleId of type string
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "deviceGoogleId";
                pi.type = PropertyInfo.STRING_CLASS;
                pi.setValue(deviceGoogleId != null ? deviceGoogleId :  SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                // param deviceName of type string
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "deviceName";
                pi.type = PropertyInfo.STRING_CLASS;
                pi.setValue(deviceName != null ? deviceName :  SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                // param version of type string
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "version";
                pi.type = PropertyInfo.STRING_CLASS;
                pi.setValue(version != null ? version :  SoapPrimitive.NullNilElement);
                // Body order is deviceId, farmerId, deviceGoogleId, deviceName, version, and every
                // parameter is present, nil when null.
                __mw1.addProperty(pi);
                return __envelope;
            }
 
            @Override
			public Object ProcessResult(ExtendedSoapSerializationEnvelope __envelope, Object result) throws Exception
            {
                // Begin deserialization
                UpdateDeviceDetails __retVal = (UpdateDeviceDetails) getResult(UpdateDeviceDetails.class, result, "return", __envelope);
                return __retVal;
            }
        }
        // Blocks the calling thread for the whole request.
        return (UpdateDeviceDetails) execute(new methodWrapper(), "urn:FMWS#UpdateDevice", __profile_def);
    }
        
    /**
     * Background version of UpdateDevice.
     */
    public AsyncTask<Void, Void, OperationResult<UpdateDeviceDetails>> UpdateDeviceAsync(final String deviceId, final Integer farmerId, final String deviceGoogleId, final String deviceName, final String version)
    {
        return executeAsync(new Functions.IFunc<UpdateDeviceDetails>()
        { 
            @Override
            public UpdateDeviceDetails Func() throws Exception
            {                
                //synchronious call for Service Method UpdateDevice
                return UpdateDevice(deviceId, farmerId, deviceGoogleId, deviceName, version);
            }
        }
        ,"UpdateDevice");
    }

    /**
     * Asks for the actions available to a farmer and device and returns them as an
     * ActionDetailsArray, or null.
     */
    public ActionDetailsArray GetActions(final Integer farmerId, final Integer deviceId) throws Exception
    {
        WS_Profile __profile_def = new WS_Profile();
 
        class methodWrapper implements IWcfMethod
        {
            @Override
			public ExtendedSoapSerializationEnvelope CreateSoapEnvelope() throws Exception
            {
                // input message wrapper
                SoapObject __mw1 = new SoapObject("urn:FMWS", "GetActions");
                ExtendedSoapSerializationEnvelope __envelope;
                __envelope = FMWSBinding.this.createEnvelope();
                __mw1.addAttribute("http://schemas.xmlsoap.org/soap/envelope/", "encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
                __envelope.setOutputSoapObject(__mw1);
                PropertyInfo pi;
                // input parameters
                // param farmerId of type System.Nullable`1[System.Int32]
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "farmerId";
                pi.type = PropertyInfo.INTEGER_CLASS;
                pi.setValue(farmerId != null ? farmerId : SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                // param deviceId of type System.Nullable`1[System.Int32]
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "deviceId";
                pi.type = PropertyInfo.INTEGER_CLASS;
                // deviceId is an integer here, unlike the string deviceId in UpdateDevice.
                pi.setValue(deviceId != null ? deviceId : SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                return __envelope;
            }
 
            @Override
			public Object ProcessResult(ExtendedSoapSerializationEnvelope __envelope, Object result) throws Exception
            {
                // Begin deserialization
                ActionDetailsArray __retVal = (ActionDetailsArray) getResult(ActionDetailsArray.class, result, "return", __envelope);
                return __retVal;
            }
        }
        // A null result means getResult matched no "return" element, not that the list is empty.
        return (ActionDetailsArray) execute(new methodWrapper(), "urn:FMWS#GetActions", __profile_def);
    }
        
    /**
     * Background version of GetActions.
     */
    public AsyncTask<Void, Void, OperationResult<ActionDetailsArray>> GetActionsAsync(final Integer farmerId, final Integer deviceId)
    {
        return executeAsync(new Functions.IFunc<ActionDetailsArray>()
        { 
            @Override
            public ActionDetailsArray Func() throws Exception
            {                
                //synchronious call for Service Method GetActions
                return GetActions(farmerId, deviceId);
            }
        }
        ,"GetActions");
    }

    /**
     * Reports one tree scan, with code, action, device, worker, timestamp and position, and
     * returns the server's TreeScanResult. Each of the eight arguments may be null and is then
     * sent as nil.
     */
    public TreeScanResult scanTree(final Integer scanCode, final Integer actionId, final Integer deviceId, final Integer workerId, final Integer ts, final Double lat, final Double lng, final Double accuracy) throws Exception
    {
        WS_Profile __profile_def = new WS_Profile();
 
        class methodWrapper implements IWcfMethod
        {
            @Override
			public ExtendedSoapSerializationEnvelope CreateSoapEnvelope() throws Exception
            {
                // input message wrapper
                SoapObject __mw1 = new SoapObject("urn:FMWS", "scanTree");
                ExtendedSoapSerializationEnvelope __envelope;
                __envelope = FMWSBinding.this.createEnvelope();
                __mw1.addAttribute("http://schemas.xmlsoap.org/soap/envelope/", "encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
                __envelope.setOutputSoapObject(__mw1);
                PropertyInfo pi;
                // input parameters
                // param scanCode of type System.Nullable`1[System.Int32]
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "scanCode";
                pi.type = PropertyInfo.INTEGER_CLASS;
                pi.setValue(scanCode != null ? scanCode : SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                // param actionId of type System.Nullable`1[System.Int32]
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "actionId";
                pi.type = PropertyInfo.INTEGER_CLASS;
                pi.setValue(actionId != null ? actionId : SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                // param deviceId of type System.Nullable`1[System.Int32]
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "deviceId";
                pi.type = PropertyInfo.INTEGER_CLASS;
                pi.setValue(deviceId != null ? deviceId : SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                // param workerId of type System.Nullable`1[System.Int32]
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "workerId";
                pi.type = PropertyInfo.INTEGER_CLASS;
                pi.setValue(workerId != null ? workerId : SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                // param ts of type System.Nullable`1[System.Int32]
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "ts";
                pi.type = PropertyInfo.INTEGER_CLASS;
                // The timestamp is sent as an integer, and its unit is whatever the caller passes.
                pi.setValue(ts != null ? ts : SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                // param lat of type System.Nullable`1[System.Double]
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "lat";
                // The coordinates are declared with Double.class rather than one of PropertyInfo's
                // predefined type constants.
                pi.type = Double.class;
                pi.setValue(lat != null ? lat : SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                // param lng of type System.Nullable`1[System.Double]
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "lng";
                pi.type = Double.class;
                pi.setValue(lng != null ? lng : SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                // param accuracy of type System.Nullable`1[System.Double]
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "accuracy";
                pi.type = Double.class;
                pi.setValue(accuracy != null ? accuracy : SoapPrimitive.NullNilElement);
                // Body order is scanCode, actionId, deviceId, workerId, ts, lat, lng, accuracy.
                __mw1.addProperty(pi);
                return __envelope;
            }
 
            @Override
			public Object ProcessResult(ExtendedSoapSerializationEnvelope __envelope, Object result) throws Exception
            {
                // Begin deserialization
                TreeScanResult __retVal = (TreeScanResult) getResult(TreeScanResult.class, result, "return", __envelope);
                return __retVal;
            }
        }
        // SOAPAction for this call is "urn:FMWS#scanTree".
        return (TreeScanResult) execute(new methodWrapper(), "urn:FMWS#scanTree", __profile_def);
    }
        
    /**
     * Background version of scanTree, which captures all eight arguments.
     */
    public AsyncTask<Void, Void, OperationResult<TreeScanResult>> scanTreeAsync(final Integer scanCode, final Integer actionId, final Integer deviceId, final Integer workerId, final Integer ts, final Double lat, final Double lng, final Double accuracy)
    {
        return executeAsync(new Functions.IFunc<TreeScanResult>()
        { 
            @Override
            public TreeScanResult Func() throws Exception
            {                
                //synchronious call for Service Method scanTree
                return scanTree(scanCode, actionId, deviceId, workerId, ts, lat, lng, accuracy);
            }
        }
        ,"scanTree");
    }

    /**
     * Sends a batch of tree scans in one request and returns the results as a TreeScanResultArray,
     * or null.
     */
    public TreeScanResultArray scanTrees(final TreeScanArray treeScans) throws Exception
    {
        WS_Profile __profile_def = new WS_Profile();
 
        class methodWrapper implements IWcfMethod
        {
            @Override
			public ExtendedSoapSerializationEnvelope CreateSoapEnvelope() throws Exception
            {
                // input message wrapper
                SoapObject __mw1 = new SoapObject("urn:FMWS", "scanTrees");
                ExtendedSoapSerializationEnvelope __envelope;
                __envelope = FMWSBinding.this.createEnvelope();
				// Registers TreeScanArray under the element name treeScans so the envelope can
				// write the batch.
				__envelope.addMapping("", "treeScans", new TreeScanArray().getClass());

                __mw1.addAttribute("http://schemas.xmlsoap.org/soap/envelope/", "encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
                __envelope.setOutputSoapObject(__mw1);
                PropertyInfo pi;
                // input parameters
                // param treeScans of type TreeScanArray
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "treeScans";
				// As with the other array parameters, the declared type is the vector type.
				pi.type = PropertyInfo.VECTOR_CLASS;
                pi.setValue(treeScans != null ? treeScans :  SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                return __envelope;
            }
 
            @Override
			public Object ProcessResult(ExtendedSoapSerializationEnvelope __envelope, Object result) throws Exception
            {
                // Begin deserialization
                TreeScanResultArray __retVal = (TreeScanResultArray) getResult(TreeScanResultArray.class, result, "return", __envelope);
                return __retVal;
            }
        }
        // A fault from the server surfaces as an exception thrown by execute.
        return (TreeScanResultArray) execute(new methodWrapper(), "urn:FMWS#scanTrees", __profile_def);
    }
        
    /**
     * Background version of scanTrees. The batch object is serialized when the task runs, not when
     * this method is called.
     */
    public AsyncTask<Void, Void, OperationResult<TreeScanResultArray>> scanTreesAsync(final TreeScanArray treeScans)
    {
        return executeAsync(new Functions.IFunc<TreeScanResultArray>()
        { 
            @Override
            public TreeScanResultArray Func() throws Exception
            {                
                //synchronious call for Service Method scanTrees
                return scanTrees(treeScans);
            }
        }
        ,"scanTrees");
    }

    /**
     * Asks the server for location labels covering a section's row and column ranges and returns
     * them as a TreeLocationLabelArray. isOrderByRow is passed as given. No range check is made
     * here.
     */
    public TreeLocationLabelArray GenerateTreeLocationLabels(final Integer farmerId, final Integer sectionId, final Integer row_start, final Integer row_end, final Integer col_start, final Integer col_end, final Boolean isOrderByRow) throws Exception
    {
        WS_Profile __profile_def = new WS_Profile();
 
        class methodWrapper implements IWcfMethod
        {
            @Override
			public ExtendedSoapSerializationEnvelope CreateSoapEnvelope() throws Exception
            {
                // input message wrapper
                SoapObject __mw1 = new SoapObject("urn:FMWS", "GenerateTreeLocationLabels");
                ExtendedSoapSerializationEnvelope __envelope;
                __envelope = FMWSBinding.this.createEnvelope();
                __mw1.addAttribute("http://schemas.xmlsoap.org/soap/envelope/", "encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
                __envelope.setOutputSoapObject(__mw1);
                PropertyInfo pi;
                // input parameters
                // param farmerId of type System.Nullable`1[System.Int32]
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "farmerId";
                pi.type = PropertyInfo.INTEGER_CLASS;
                pi.setValue(farmerId != null ? farmerId : SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                // param sectionId of type System.Nullable`1[System.Int32]
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "sectionId";
                pi.type = PropertyInfo.INTEGER_CLASS;
                pi.setValue(sectionId != null ? sectionId : SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                // param row_start of type System.Nullable`1[System.Int32]
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "row_start";
                pi.type = PropertyInfo.INTEGER_CLASS;
                // Row and column bounds are sent exactly as passed, with no reordering when start
                // exceeds end.
                pi.setValue(row_start != null ? row_start : SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                // param row_end of type System.Nullable`1[System.Int32]
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "row_end";
                pi.type = PropertyInfo.INTEGER_CLASS;
                pi.setValue(row_end != null ? row_end : SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                // param col_start of type System.Nullable`1[System.Int32]
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "col_start";
                pi.type = PropertyInfo.INTEGER_CLASS;
                pi.setValue(col_start != null ? col_start : SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                // param col_end of type System.Nullable`1[System.Int32]
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "col_end";
                pi.type = PropertyInfo.INTEGER_CLASS;
                pi.setValue(col_end != null ? col_end : SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                // param isOrderByRow of type System.Nullable`1[System.Boolean]
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "isOrderByRow";
                // The flag is declared as a boolean. A null flag is sent as nil, not false.
                pi.type = PropertyInfo.BOOLEAN_CLASS;
                pi.setValue(isOrderByRow != null ? isOrderByRow : SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                return __envelope;
            }
 
            @Override
			public Object ProcessResult(ExtendedSoapSerializationEnvelope __envelope, Object result) throws Exception
            {
                // Begin deserialization
                TreeLocationLabelArray __retVal = (TreeLocationLabelArray) getResult(TreeLocationLabelArray.class, result, "return", __envelope);
                return __retVal;
            }
        }
        // Blocks until the reply is parsed. Null means no "return" element matched.
        return (TreeLocationLabelArray) execute(new methodWrapper(), "urn:FMWS#GenerateTreeLocationLabels", __profile_def);
    }
        
    /**
     * Background version of GenerateTreeLocationLabels, which captures all seven arguments.
     */
    public AsyncTask<Void, Void, OperationResult<TreeLocationLabelArray>> GenerateTreeLocationLabelsAsync(final Integer farmerId, final Integer sectionId, final Integer row_start, final Integer row_end, final Integer col_start, final Integer col_end, final Boolean isOrderByRow)
    {
        return executeAsync(new Functions.IFunc<TreeLocationLabelArray>()
        { 
            @Override
            public TreeLocationLabelArray Func() throws Exception
            {                
                //synchronious call for Service Method GenerateTreeLocationLabels
                return GenerateTreeLocationLabels(farmerId, sectionId, row_start, row_end, col_start, col_end, isOrderByRow);
            }
        }
        ,"GenerateTreeLocationLabels");
    }

    /**
     * Fetches a farmer's worker groups and returns them as a WorkerGroupArray, or null.
     */
    public WorkerGroupArray GetAllFarmerGroups(final Integer farmerId) throws Exception
    {
        WS_Profile __profile_def = new WS_Profile();
 
        class methodWrapper implements IWcfMethod
        {
            @Override
			public ExtendedSoapSerializationEnvelope CreateSoapEnvelope() throws Exception
            {
                // input message wrapper
                SoapObject __mw1 = new SoapObject("urn:FMWS", "GetAllFarmerGroups");
                ExtendedSoapSerializationEnvelope __envelope;
                __envelope = FMWSBinding.this.createEnvelope();
                __mw1.addAttribute("http://schemas.xmlsoap.org/soap/envelope/", "encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
                __envelope.setOutputSoapObject(__mw1);
                PropertyInfo pi;
                // input parameters
                // param farmerId of type System.Nullable`1[System.Int32]
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "farmerId";
                pi.type = PropertyInfo.INTEGER_CLASS;
                // A null farmerId is sent as nil, and the server decides the result.
                pi.setValue(farmerId != null ? farmerId : SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                return __envelope;
            }
 
            @Override
			public Object ProcessResult(ExtendedSoapSerializationEnvelope __envelope, Object result) throws Exception
            {
                // Begin deserialization
                WorkerGroupArray __retVal = (WorkerGroupArray) getResult(WorkerGroupArray.class, result, "return", __envelope);
                return __retVal;
            }
        }
        // SOAPAction for this call is "urn:FMWS#GetAllFarmerGroups".
        return (WorkerGroupArray) execute(new methodWrapper(), "urn:FMWS#GetAllFarmerGroups", __profile_def);
    }
        
    /**
     * Background version of GetAllFarmerGroups.
     */
    public AsyncTask<Void, Void, OperationResult<WorkerGroupArray>> GetAllFarmerGroupsAsync(final Integer farmerId)
    {
        return executeAsync(new Functions.IFunc<WorkerGroupArray>()
        { 
            @Override
            public WorkerGroupArray Func() throws Exception
            {                
                //synchronious call for Service Method GetAllFarmerGroups
                return GetAllFarmerGroups(farmerId);
            }
        }
        ,"GetAllFarmerGroups");
    }

    /**
     * Asks whether a delivery shipment id exists for a farmer. Returns the boolean answer, or null
     * when the reply cannot be read as one.
     */
    public Boolean checkIfDeliveryShippingExists(final String deliveryShippmentId, final Integer farmerId) throws Exception
    {
        WS_Profile __profile_def = new WS_Profile();
 
        class methodWrapper implements IWcfMethod
        {
            @Override
			public ExtendedSoapSerializationEnvelope CreateSoapEnvelope() throws Exception
            {
                // input message wrapper
                SoapObject __mw1 = new SoapObject("urn:FMWS", "checkIfDeliveryShippingExists");
                ExtendedSoapSerializationEnvelope __envelope;
                __envelope = FMWSBinding.this.createEnvelope();
                __mw1.addAttribute("http://schemas.xmlsoap.org/soap/envelope/", "encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
                __envelope.setOutputSoapObject(__mw1);
                PropertyInfo pi;
                // input parameters
                // param deliveryShippmentId of type string
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "deliveryShippmentId";
                pi.type = PropertyInfo.STRING_CLASS;
                // The shipment id is sent as a string element named deliveryShippmentId, spelled
                // exactly as the server expects.
                pi.setValue(deliveryShippmentId != null ? deliveryShippmentId :  SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                // param farmerId of type System.Nullable`1[System.Int32]
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "farmerId";
                pi.type = PropertyInfo.INTEGER_CLASS;
                pi.setValue(farmerId != null ? farmerId : SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                return __envelope;
            }
 
            @Override
			public Object ProcessResult(ExtendedSoapSerializationEnvelope __envelope, Object result) throws Exception
            {     
                SoapObject __result = (SoapObject)result;
                // Begin deserialization
                Object __retValObj = __result.getProperty("return");
                Boolean __retVal;
                // Parsed with new Boolean, so any text other than "true" in some case reads as
                // false.
                if (__retValObj != null && __retValObj.getClass().equals(SoapPrimitive.class))
                    __retVal = new Boolean(((SoapPrimitive)__retValObj).toString());
                else if (__retValObj != null && __retValObj instanceof Boolean)
                    __retVal = (Boolean)__retValObj; 
                else __retVal = null;
                return __retVal;
            }
        }
        // Null and false mean different things to callers. Only false is a definite answer.
        return (Boolean) execute(new methodWrapper(), "urn:FMWS#checkIfDeliveryShippingExists", __profile_def);
    }
        
    /**
     * Background version of checkIfDeliveryShippingExists.
     */
    public AsyncTask<Void, Void, OperationResult<Boolean>> checkIfDeliveryShippingExistsAsync(final String deliveryShippmentId, final Integer farmerId)
    {
        return executeAsync(new Functions.IFunc<Boolean>()
        { 
            @Override
            public Boolean Func() throws Exception
            {                
                //synchronious call for Service Method checkIfDeliveryShippingExists
                return checkIfDeliveryShippingExists(deliveryShippmentId, farmerId);
            }
        }
        ,"checkIfDeliveryShippingExists");
    }

    /**
     * Sends one ShippingDelivery object to be created and returns the server's boolean reply, or
     * null.
     */
    public Boolean createNewShippingDelivery(final ShippingDelivery shippingDelivery) throws Exception
    {
        WS_Profile __profile_def = new WS_Profile();
 
        class methodWrapper implements IWcfMethod
        {
            @Override
			public ExtendedSoapSerializationEnvelope CreateSoapEnvelope() throws Exception
            {
                // input message wrapper
                SoapObject __mw1 = new SoapObject("urn:FMWS", "createNewShippingDelivery");
                ExtendedSoapSerializationEnvelope __envelope;
                __envelope = FMWSBinding.this.createEnvelope();
				// Registers ShippingDelivery under the element name shippingDelivery, matching the
				// parameter name below, so the envelope can serialize it.
				__envelope.addMapping("", "shippingDelivery", new ShippingDelivery().getClass());

                __mw1.addAttribute("http://schemas.xmlsoap.org/soap/envelope/", "encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
                __envelope.setOutputSoapObject(__mw1);
                PropertyInfo pi;
                // input parameters
                // param shippingDelivery of type ShippingDelivery
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "shippingDelivery";
                // Declared with the object's own class, like SyncRequest, not the vector type used
                // for arrays.
                pi.type = ShippingDelivery.class;
                pi.setValue(shippingDelivery != null ? shippingDelivery :  SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                return __envelope;
            }
 
            @Override
			public Object ProcessResult(ExtendedSoapSerializationEnvelope __envelope, Object result) throws Exception
            {     
                SoapObject __result = (SoapObject)result;
                // Begin deserialization
                Object __retValObj = __result.getProperty("return");
                Boolean __retVal;
                // An exact SoapPrimitive is parsed, an existing Boolean is kept, and anything else
                // becomes null.
                if (__retValObj != null && __retValObj.getClass().equals(SoapPrimitive.class))
                    __retVal = new Boolean(((SoapPrimitive)__retValObj).toString());
                else if (__retValObj != null && __retValObj instanceof Boolean)
                    __retVal = (Boolean)__retValObj; 
                else __retVal = null;
                return __retVal;
            }
        }
        // SOAPAction for this call is "urn:FMWS#createNewShippingDelivery".
        return (Boolean) execute(new methodWrapper(), "urn:FMWS#createNewShippingDelivery", __profile_def);
    }
        
    /**
     * Background version of createNewShippingDelivery. The object is serialized later on the
     * worker thread.
     */
    public AsyncTask<Void, Void, OperationResult<Boolean>> createNewShippingDeliveryAsync(final ShippingDelivery shippingDelivery)
    {
        return executeAsync(new Functions.IFunc<Boolean>()
        { 
            @Override
            public Boolean Func() throws Exception
            {                
                //synchronious call for Service Method createNewShippingDelivery
                return createNewShippingDelivery(shippingDelivery);
            }
        }
        ,"createNewShippingDelivery");
    }

    /**
     * Fetches the QA quantifiers for a farmer and returns them as a QAQuantifierArray, or null.
     */
    public QAQuantifierArray getQAQuantifiersList(final Integer farmer_id) throws Exception
    {
        WS_Profile __profile_def = new WS_Profile();
 
        class methodWrapper implements IWcfMethod
        {
            @Override
			public ExtendedSoapSerializationEnvelope CreateSoapEnvelope() throws Exception
            {
                // input message wrapper
                SoapObject __mw1 = new SoapObject("urn:FMWS", "getQAQuantifiersList");
                ExtendedSoapSerializationEnvelope __envelope;
                __envelope = FMWSBinding.this.createEnvelope();
                __mw1.addAttribute("http://schemas.xmlsoap.org/soap/envelope/", "encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
                __envelope.setOutputSoapObject(__mw1);
                PropertyInfo pi;
                // input parameters
                // param farmer_id of type System.Nullable`1[System.Int32]
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "farmer_id";
                pi.type = PropertyInfo.INTEGER_CLASS;
                // The element is named farmer_id, unlike the farmerId used by most other
                // operations.
                pi.setValue(farmer_id != null ? farmer_id : SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                return __envelope;
            }
 
            @Override
			public Object ProcessResult(ExtendedSoapSerializationEnvelope __envelope, Object result) throws Exception
            {
                // Begin deserialization
                QAQuantifierArray __retVal = (QAQuantifierArray) getResult(QAQuantifierArray.class, result, "return", __envelope);
                return __retVal;
            }
        }
        // Blocks the calling thread until the call ends.
        return (QAQuantifierArray) execute(new methodWrapper(), "urn:FMWS#getQAQuantifiersList", __profile_def);
    }
        
    /**
     * Background version of getQAQuantifiersList.
     */
    public AsyncTask<Void, Void, OperationResult<QAQuantifierArray>> getQAQuantifiersListAsync(final Integer farmer_id)
    {
        return executeAsync(new Functions.IFunc<QAQuantifierArray>()
        { 
            @Override
            public QAQuantifierArray Func() throws Exception
            {                
                //synchronious call for Service Method getQAQuantifiersList
                return getQAQuantifiersList(farmer_id);
            }
        }
        ,"getQAQuantifiersList");
    }

    /**
     * Sends a batch of QA details together with a device id and returns a BooleanArray answer, or
     * null.
     */
    public BooleanArray InsertQAGeneric(final QADetailsGenericArray qaDetails, final Integer deviceId) throws Exception
    {
        WS_Profile __profile_def = new WS_Profile();
 
        class methodWrapper implements IWcfMethod
        {
            @Override
			public ExtendedSoapSerializationEnvelope CreateSoapEnvelope() throws Exception
            {
                // input message wrapper
                SoapObject __mw1 = new SoapObject("urn:FMWS", "InsertQAGeneric");
                ExtendedSoapSerializationEnvelope __envelope;
                __envelope = FMWSBinding.this.createEnvelope();
				// Only the array parameter needs a mapping. The device id is a plain integer.
				__envelope.addMapping("", "qaDetails", new QADetailsGenericArray().getClass());

                __mw1.addAttribute("http://schemas.xmlsoap.org/soap/envelope/", "encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
                __envelope.setOutputSoapObject(__mw1);
                PropertyInfo pi;
                // input parameters
                // param qaDetails of type QADetailsGenericArray
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "qaDetails";
				pi.type = PropertyInfo.VECTOR_CLASS;
                // A null batch is sent as nil. The following deviceId is added after it, so the
                // body order is qaDetails, deviceId.
                pi.setValue(qaDetails != null ? qaDetails :  SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                // param deviceId of type System.Nullable`1[System.Int32]
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "deviceId";
                pi.type = PropertyInfo.INTEGER_CLASS;
                pi.setValue(deviceId != null ? deviceId : SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                return __envelope;
            }
 
            @Override
			public Object ProcessResult(ExtendedSoapSerializationEnvelope __envelope, Object result) throws Exception
            {
                // Begin deserialization
                BooleanArray __retVal = (BooleanArray) getResult(BooleanArray.class, result, "return", __envelope);
                return __retVal;
            }
        }
        // SOAPAction for this call is "urn:FMWS#InsertQAGeneric".
        return (BooleanArray) execute(new methodWrapper(), "urn:FMWS#InsertQAGeneric", __profile_def);
    }
        
    /**
     * Background version of InsertQAGeneric.
     */
    public AsyncTask<Void, Void, OperationResult<BooleanArray>> InsertQAGenericAsync(final QADetailsGenericArray qaDetails, final Integer deviceId)
    {
        return executeAsync(new Functions.IFunc<BooleanArray>()
        { 
            @Override
            public BooleanArray Func() throws Exception
            {                
                //synchronious call for Service Method InsertQAGeneric
                return InsertQAGeneric(qaDetails, deviceId);
            }
        }
        ,"InsertQAGeneric");
    }

    /**
     * Queries scan details for a label since a given time and returns a ScanDetailsArray, or null.
     */
    public ScanDetailsArray QAQueryGeneric(final String label, final DateTime since) throws Exception
    {
        WS_Profile __profile_def = new WS_Profile();
 
        class methodWrapper implements IWcfMethod
        {
            @Override
			public ExtendedSoapSerializationEnvelope CreateSoapEnvelope() throws Exception
            {
                // input message wrapper
                SoapObject __mw1 = new SoapObject("urn:FMWS", "QAQueryGeneric");
                ExtendedSoapSerializationEnvelope __envelope;
                __envelope = FMWSBinding.this.createEnvelope();
                __mw1.addAttribute("http://schemas.xmlsoap.org/soap/envelope/", "encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
                __envelope.setOutputSoapObject(__mw1);
                PropertyInfo pi;
                // input parameters
                // param label of type string
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "label";
                pi.type = PropertyInfo.STRING_CLASS;
                pi.setValue(label != null ? label :  SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                // param since of type DateTime, sent as its string form
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "since";
                // The time is declared as a string because the value sent is the DateTime's text
                // form, not a date type.
                pi.type = PropertyInfo.STRING_CLASS;
                // Joda's DateTime.toString gives ISO 8601 text including the zone offset, so the
                // server receives the caller's zone, not a normalized one. A null since is sent as
                // nil.
                pi.setValue(since != null ? since.toString() :  SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                return __envelope;
            }
 
            @Override
			public Object ProcessResult(ExtendedSoapSerializationEnvelope __envelope, Object result) throws Exception
            {
                // Begin deserialization
                ScanDetailsArray __retVal = (ScanDetailsArray) getResult(ScanDetailsArray.class, result, "return", __envelope);
                return __retVal;
            }
        }
        // A null result means getResult found no "return" element.
        return (ScanDetailsArray) execute(new methodWrapper(), "urn:FMWS#QAQueryGeneric", __profile_def);
    }
        
    /**
     * Background version of QAQueryGeneric.
     */
    public AsyncTask<Void, Void, OperationResult<ScanDetailsArray>> QAQueryGenericAsync(final String label, final DateTime since)
    {
        return executeAsync(new Functions.IFunc<ScanDetailsArray>()
        { 
            @Override
            public ScanDetailsArray Func() throws Exception
            {                
                //synchronious call for Service Method QAQueryGeneric
                return QAQueryGeneric(label, since);
            }
        }
        ,"QAQueryGeneric");
    }
    
    // "Groups Summary"
    public GroupSummaryArray GroupsSummary(final Integer farmerId) throws Exception
    {
        // GroupsSummary sends a farmer id and returns the server's GroupSummaryArray, or null when
        // no "return" element is matched. It follows the same request and result path as the other
        // single-id operations.
        WS_Profile __profile_def = new WS_Profile();
 
        class methodWrapper implements IWcfMethod
        {
            @Override
			public ExtendedSoapSerializationEnvelope CreateSoapEnvelope() throws Exception
            {
                // input message wrapper
                SoapObject __mw1 = new SoapObject("urn:FMWS", "GroupsSummary");
                ExtendedSoapSerializationEnvelope __envelope;
                __envelope = FMWSBinding.this.createEnvelope();
                __mw1.addAttribute("http://schemas.xmlsoap.org/soap/envelope/", "encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
                __envelope.setOutputSoapObject(__mw1);
                PropertyInfo pi;
                // input parameters
                // param farmerId of type System.Nullable`1[System.Int32]
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "farmerId";
                pi.type = PropertyInfo.INTEGER_CLASS;
                // A null farmerId is sent as nil.
                pi.setValue(farmerId != null ? farmerId : SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                return __envelope;
            }
 
            @Override
			public Object ProcessResult(ExtendedSoapSerializationEnvelope __envelope, Object result) throws Exception
            {
                // Begin deserialization
                GroupSummaryArray __retVal = (GroupSummaryArray) getResult(GroupSummaryArray.class, result, "return", __envelope);
                return __retVal;
            }
        }
        // SOAPAction for this call is "urn:FMWS#GroupsSummary".
        return (GroupSummaryArray) execute(new methodWrapper(), "urn:FMWS#GroupsSummary", __profile_def);
    }
        
    /**
     * Background version of GroupsSummary.
     */
    public AsyncTask<Void, Void, OperationResult<GroupSummaryArray>> GroupsSummaryAsync(final Integer farmerId)
    {
        return executeAsync(new Functions.IFunc<GroupSummaryArray>()
        { 
            @Override
            public GroupSummaryArray Func() throws Exception
            {                
                //synchronious call for Service Method GroupsSummary
                return GroupsSummary(farmerId);
            }
        }
        ,"GroupsSummary");
    }
    
    // "Worker Tags"
    public WorkerTagArray WorkerTags(final Integer farmerId) throws Exception
    {
        // WorkerTags sends a farmer id and returns the server's WorkerTagArray, or null. It builds
        // its envelope and converts its result like GroupsSummary.
        WS_Profile __profile_def = new WS_Profile();
 
        class methodWrapper implements IWcfMethod
        {
            @Override
			public ExtendedSoapSerializationEnvelope CreateSoapEnvelope() throws Exception
            {
                // input message wrapper
                SoapObject __mw1 = new SoapObject("urn:FMWS", "WorkerTags");
                ExtendedSoapSerializationEnvelope __envelope;
                __envelope = FMWSBinding.this.createEnvelope();
                __mw1.addAttribute("http://schemas.xmlsoap.org/soap/envelope/", "encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
                __envelope.setOutputSoapObject(__mw1);
                PropertyInfo pi;
                // input parameters
                // param farmerId of type System.Nullable`1[System.Int32]
                pi = new PropertyInfo();
                pi.namespace = "";
                pi.name = "farmerId";
                pi.type = PropertyInfo.INTEGER_CLASS;
                // A null farmerId is sent as nil.
                pi.setValue(farmerId != null ? farmerId : SoapPrimitive.NullNilElement);
                __mw1.addProperty(pi);
                return __envelope;
            }
 
            @Override
			public Object ProcessResult(ExtendedSoapSerializationEnvelope __envelope, Object result) throws Exception
            {
                // Begin deserialization
                WorkerTagArray __retVal = (WorkerTagArray) getResult(WorkerTagArray.class, result, "return", __envelope);
                return __retVal;
            }
        }
        // SOAPAction for this call is "urn:FMWS#WorkerTags".
        return (WorkerTagArray) execute(new methodWrapper(), "urn:FMWS#WorkerTags", __profile_def);
    }
        
    /**
     * Background version of WorkerTags.
     */
    public AsyncTask<Void, Void, OperationResult<WorkerTagArray>> WorkerTagsAsync(final Integer farmerId)
    {
        return executeAsync(new Functions.IFunc<WorkerTagArray>()
        { 
            @Override
            public WorkerTagArray Func() throws Exception
            {                
                //synchronious call for Service Method WorkerTags
                return WorkerTags(farmerId);
            }
        }
        ,"WorkerTags");
    }

    /**
     * Runs one request end to end on the calling thread. It builds a transport, builds the
     * envelope through the wrapper, sends, logs the dumps when enabled, throws if the body is a
     * fault, and otherwise lets the wrapper convert the body. Each step needs the one before it:
     * ProcessResult reads envelope.bodyIn, which only sendRequest fills.
     */
    protected Object execute(IWcfMethod wcfMethod, String methodName, WS_Profile supportedProfile) throws Exception
    {
        Transport transport = createTransport();
        // Must be set before sending, because the transport only records the request and response
        // dumps while debug is on.
        transport.debug = this.enableLogging;

        // The envelope is built after the transport, so a failure while building it happens before
        // any network traffic.
        ExtendedSoapSerializationEnvelope envelope = wcfMethod.CreateSoapEnvelope();

        try
        {
            sendRequest(methodName, envelope, transport, supportedProfile);
        }
        finally
        {
            // Runs even when sending throws, so with logging on a failed exchange still leaves its
            // request, and any response received, in the log.
            if( transport.debug) {
                if( transport.requestDump != null) {
                    Log.i("requestDump", transport.requestDump);
                }
                if( transport.responseDump != null) {
                    Log.i("responseDump", transport.responseDump);
                }
            }
        }
        // After a successful send, bodyIn holds either the parsed response body or a SoapFault.
        Object bodyIn = envelope.bodyIn;
        if (bodyIn instanceof SoapFault){
            // Faults are thrown instead of converted, so a wrapper's ProcessResult never sees one.
            throw convertToException((SoapFault) bodyIn, envelope);
        }
        // The body goes to the operation's own conversion, which usually looks up its "return"
        // element.
        return wcfMethod.ProcessResult(envelope, bodyIn);
    }    
    
    /**
     * Maps a SOAP fault to the exception that execute throws. This implementation returns the
     * fault itself, which is an Exception, so callers catch it as such.
     */
    protected Exception convertToException(SoapFault fault, ExtendedSoapSerializationEnvelope envelope) {
    	return fault;
    }    
    
    /**
     * The two-step contract execute relies on. CreateSoapEnvelope is called once before sending,
     * and ProcessResult once afterward with the same envelope and its non-fault body.
     */
    interface IWcfMethod
    {
        ExtendedSoapSerializationEnvelope CreateSoapEnvelope() throws Exception;
        Object ProcessResult(ExtendedSoapSerializationEnvelope envelope, Object result) throws Exception;
    }

    /**
     * Wraps a blocking call in an AsyncTask and starts it at once. The caller receives a task that
     * is already running. The func result or its exception is packed into an OperationResult
     * instead of being thrown. callback must be non-null, because both the pre- and post-execute
     * steps call it.
     */
    protected <T> AsyncTask<Void, Void, OperationResult<T>> executeAsync(final Functions.IFunc<T> func, final String methodName) {
        AsyncTask<Void, Void, OperationResult<T>>task = new AsyncTask<Void, Void, OperationResult<T>>() {
            @Override
            protected void onPreExecute() {
                // Runs on the main thread before the background work starts, so the callback can
                // show progress.
                callback.Starting();
            }
            @Override
            protected OperationResult<T> doInBackground(Void... params) {
                // A new result object for every run. MethodName is set before the call, so it is
                // present even when func throws.
                OperationResult<T> res = new OperationResult<T>();
                try {
                    //synchronious call for  Service Method
                    res.MethodName = methodName;
                    // The blocking service call runs here on the background thread, which keeps
                    // network work off the main thread.
                    res.Result = func.Func();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The exception is stored rather than rethrown, so Completed always runs.
                    // Callers must check Exception before trusting Result, which then remains
                    // unset.
                    res.Exception = e;
                }
                return res;
            }

            @Override
            protected void onPostExecute(OperationResult<T> result) {
                // Runs on the main thread with the filled OperationResult, whether the call
                // succeeded or failed.
                callback.Completed(result);
            }
        }.execute();
        // The task has already been started. AsyncTask allows only one execution, so callers must
        // not call execute on it again.
        return task;
    }
}
