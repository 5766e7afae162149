package ilog.views.chart.rwc.resource;

import ilog.jlm.Jlm;
import ilog.views.chart.IlvChartProduct;
import ilog.views.chart.rwc.styling.IlvClientResources;
import ilog.views.chart.rwc.styling.IlvFileSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A servlet that handles the serving of resources.
 */
public class IlvResourceServlet extends HttpServlet {

    private static final long serialVersionUID = -3531645732438158410L;
    
    private static boolean jlmListenerRegistered;
    private static boolean jlmSecondaryListenersAbsent;
    
    private static final String FILE_SUFFIX = ".jsz";
        
    /**
     * Initialize the resources of this servlet.
     * @param ctx The servlet context.
     * @throws ServletException If some exception occurs.
     */
    protected void initializeResources(ServletContext ctx) throws ServletException{
        synchronized(ctx){
            if(initialized){
                return;
            }
            initializeFileSets(ctx);
            initialized = true;
        }
    }
    
    /**
     * Creates the resources for the {@link IlvFileSet}s that are public static field of {@link IlvClientResources.FileSet}.
     * @param ctx The servlet context.
     * @throws ServletException If some error occurs.
     */
    protected void initializeFileSets(ServletContext ctx) throws ServletException{

        File tempDir = (File)ctx.getAttribute("javax.servlet.context.tempdir");
        Field[] fields = IlvClientResources.FileSet.class.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            if(field.getType() == IlvFileSet.class
                && Modifier.isStatic(field.getModifiers())
                && Modifier.isPublic(field.getModifiers())){
                IlvFileSet fileset = null;
                try {
                    fileset = (IlvFileSet) field.get(null);
                    createFileSetFile(fileset, tempDir);
                } catch (IllegalArgumentException iaex) {
                } catch (IllegalAccessException iaex) {
                }
            }
        }
    }
    
    /**
     * Creates the GZipped server resource file that provides access to the provided file set.<br>
     * By default, the zipped file is placed in the servlet context's temporary directory, and is marked for deletion on exit.
     * @param fileSet
     * @param tempDir
     * @throws ServletException
     */
    protected void createFileSetFile(IlvFileSet fileSet, File tempDir) throws ServletException{
        if(fileSet == null){
            throw new IllegalArgumentException("fileset cannot be null");
        }
        File fsFile = new File(tempDir, makeResourceFileName(fileSet, FILE_SUFFIX));
        fsFile.deleteOnExit();
        OutputStream fos = null;
        OutputStream os = null;
        InputStream fis = null;
        try{
            fos = new FileOutputStream(fsFile);
            os = new GZIPOutputStream(fos, 2048);
            List files = fileSet.getFiles();
            int len;
            Iterator it = files.iterator();
            while(it.hasNext()){
                String file = (String)it.next();
                fis = getJavaScriptResourceAsStream(file);
                byte[] buf = new byte[2048];
                while((len = fis.read(buf)) != -1){
                    os.write(buf, 0, len);
                }
                os.write('\r');
                os.write('\n');
                fis.close();
                fis = null;
            }
        }catch(FileNotFoundException notFound){
            throw new ServletException("Failed to create file: " + fsFile.getPath(), notFound);
        }catch(IOException ioex){
            throw new ServletException("Failed to create file: " + fsFile.getPath(), ioex);
        }finally{
            try{
                try{
                    if(fis != null){
                        fis.close();
                    }
                }finally{
                    try{
                        if(os != null){
                            try{
                                os.flush();
                            }finally{
                                os.close();
                            }
                        }
                    }finally{
                        if(fos != null){
                            fos.close();
                        }
                    }
                }
            }catch(IOException ioex){
                throw new ServletException(ioex);
            }
        }
    }
    
    
    
    /**
     * Retrieve the JavaScript resource with the given file name as a stream.<br>
     * By default, the JavaScript resource is looked up under /ilog/views/faces/resources/jviews/chart/rwc/svg,
     * then in the webapp's script directory under chart/rwc/svg.
     * @param fileName The name of the file.
     * @return An input stream for reading the resource.
     * @throws FileNotFoundException If the resource is not found.
     */
    protected InputStream getJavaScriptResourceAsStream(String fileName) throws FileNotFoundException{
        final String prefix2 = "jviews";
        final String rwcFileName = "chart/rwc/svg/" + fileName;
        InputStream is = getResourceAsStream("/ilog/views/faces/resources/" + prefix2 + "/"+ rwcFileName);
        if(is == null){
            is = getResourceAsStream("/script/" + rwcFileName);
            if(is == null){
                throw new FileNotFoundException();
            }
        }
        return is;
    }
    
    /**
     * If the resource is registered, computes a file name based on the registered id of the resource.
     * @param resource The resource.
     * @param suffix Extension suffix.
     * @return The name of the file.
     */
    protected String makeResourceFileName(Object resource, String suffix){
        String id = IlvResourceRepository.getResourceId(resource);
        if(id == null){
            return null;
        }
        return id + suffix;
    }
    
    /** {@inheritDoc} */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        if(!jlmListenerRegistered){
            Jlm.addPropertyChangeListener("Module-Charts", IlvChartProduct.class, IlvChartProduct.getReleaseDate());
            jlmSecondaryListenersAbsent = !Jlm.hasSecondaryListeners("Module-Charts", IlvChartProduct.class, IlvChartProduct.getReleaseDate());
            jlmListenerRegistered = true;
        }
        initializeResources(config.getServletContext());
    }
    
    private boolean initialized;
    

    /** {@inheritDoc} */
    public void destroy() {
        super.destroy();
        initialized = false;
    }

    /** {@inheritDoc} */
    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
        throws ServletException, IOException {
        String ressId = req.getParameter("id");
        if(ressId == null){
            log("Missing mandatory parameter: \"id\"");
            resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
        }
        InputStream ressIs = getResourceAsStreamById(ressId);
        if(ressIs == null){
            log("Resource not found: \"" + ressId + "\"");
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }

        resp.setHeader("Last-Modified", "Fri, 01 Dec 2005 00:00:01 GMT");
        resp.setHeader("Cache-Control", "public");
        resp.setHeader("Content-Encoding", "gzip");
        resp.setContentType("text/ecmascript");
        OutputStream os = resp.getOutputStream();
        try{
            byte[] buf = new byte[2048];
            int len;
            while((len = ressIs.read(buf)) != -1){
                os.write(buf, 0, len);
            }
        }finally{
            if(ressIs != null){
                ressIs.close();
            }
        }
    }
    
    protected InputStream getResourceAsStreamById(String id){
        Object resource = IlvResourceRepository.getResourceById(id);
        if(!(resource instanceof IlvFileSet)){
            return null;
        }
        ServletContext ctx = getServletContext();
        File tempDir = (File)ctx.getAttribute("javax.servlet.context.tempdir");
        File ressFile = new File(tempDir, makeResourceFileName(resource, FILE_SUFFIX));

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(ressFile);
        } catch (FileNotFoundException fnf) {
            log("Could not access: " + ressFile.getPath());
        }

        return fis;
    }
    
    /**
     * Retrieve the resource with the given name as a stream.<br>
     * By default, looks in the servlet context and on the classpath.
     * @param name The name of the resource.
     * @return An input stream for reading the resource.
     */
    protected InputStream getResourceAsStream(String name){
        InputStream is = null;
        ServletContext ctx = getServletContext();
        if(ctx != null){
            is = ctx.getResourceAsStream(name);
        }
        if(is == null){
            is = IlvResourceServlet.class.getResourceAsStream(name);
        }
        return is;
    }

}
