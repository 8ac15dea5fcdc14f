/*
 * A GLSurfaceView subclass that picks an EGL configuration, runs a per-frame loop that clears the
 * screen, sets a fixed 2D projection and then calls the native game step, and forwards touch input
 * to the same native code. Textures are loaded from .smp or .png files by one static manager that
 * hands out 1-based references. Each record keeps its file name, so the texture is uploaded again
 * after the surface changes while its reference stays the same. The static Renderer stores the
 * live GL10 in mCurrentGL, and all texture loads and deletes use it, so they need a current
 * context. Touches are not handled until the first onSurfaceChanged has initialized the native
 * side.
 */
package com.vellafen.digimon_crusader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.view.MotionEvent;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

class jinGLView extends GLSurfaceView
{
    private static final int	EGLcontextClientVersion = 1;
    /**
     * Gates the configuration logging in ConfigChooser.chooseConfig and printConfig.
     */
    private static final boolean      DEBUG = true;
    private static String TAG = "RenderView";
    /**
     * One manager is shared by every instance of the view; each init call points it at the newest
     * view's Context.
     */
    private static TextureManager textureManager = new TextureManager();
    int colorRenderbuffer;
    int defaultFramebuffer;
    /**
     * When false (its initial value), begin, move and end events go through the single-pointer
     * handlers.
     */
    boolean multiTouch = false;
    
    /**
     * Last position sent by touchEventProcessSetTouch, used as the previous point when an event
     * carries no history.
     */
    private static float static_prevX = 0.0f;
    private static float static_prevY = 0.0f;

	
    /**
     * Incremented on every onSurfaceChanged and passed to jinNatives.step each frame, so native
     * code can tell that the GL texture names have changed.
     */
    public static int mReloadCounter = 0;
    
    /**
     * Set once jinNatives.init has run; until then touchEventProcess returns false and events fall
     * through to the superclass.
     */
    private static boolean is_init_ = false;
    
    
	/**
	 * Opaque surface with depth 0 and stencil 0, which selects an RGB565 configuration with no
	 * alpha.
	 */
	public jinGLView(Context context) {
		super(context);
        mvLogUtil.d(TAG, String.format("jinGLView constructor"));
		init(false, 0, 0);
		
	}

	public jinGLView(Context context, boolean translucent, int depth, int stencil) {
		super(context);
		init(translucent, depth, stencil);

	}

	/**
	 * The config chooser has to be set before setRenderer, because GLSurfaceView rejects that call
	 * after a renderer exists.
	 */
	private void init(boolean translucent, int depth, int stencil)
	{
		if(translucent)
		{
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
		// Translucent surfaces need exact 8/8/8/8 color sizes; opaque ones need exact 5/6/5 with
		// no alpha.
		setEGLConfigChooser(translucent ?
				new ConfigChooser(8, 8, 8, 8, depth, stencil) :
				new ConfigChooser(5, 6, 5, 0, depth, stencil));
		setRenderer(new Renderer());
		textureManager.reset(getContext());
	}

	
	/**
	 * Example: after the first surface change this returns 1, and after a later surface change it
	 * returns 2.
	 */
	public int getReloadCounter(){
		return mReloadCounter;
	}
	
    /**
     * Returns a 1-based reference, or 0 when nothing could be loaded; it uploads through
     * Renderer.mCurrentGL, so it belongs on the render thread.
     */
    public int loadTexture(String fileName){
    	return textureManager.loadTexture(fileName);
    }
    
    /**
     * Returns the current GL texture name, which can change after a reload, or -1 for a reference
     * past the end or one that was removed.
     */
    public int getTextureID(int textureRefID){
    	return textureManager.getTextureID(textureRefID);
    }
    
    /**
     * Width in pixels of the decoded bitmap, or -1 under the same conditions as getTextureID.
     */
    public int getTextureWidth(int textureRefID){
    	return textureManager.getTextureWidth(textureRefID);
    }
    
    public int getTextureHeight(int textureRefID){
    	return textureManager.getTextureHeight(textureRefID);
    }

    /**
     * True only when a live texture was deleted and its slot freed.
     */
    public boolean removeTexture(int textureRefID){
    	return textureManager.removeTexture(textureRefID);
    }

    /**
     * Holds the GL texture name together with the pixel size of the bitmap it was uploaded from.
     */
    private static class TextureData
    {
    	public int textureID;
    	public int textureWidth;
    	public int textureHeight;
    	
    	TextureData(int textureID, int textureWidth, int textureHeight)
    	{
    		this.textureID = textureID;
    		this.textureWidth = textureWidth;
    		this.textureHeight = textureHeight;
    	}
    };
 
    /**
     * Keeps a list of slots in which a null entry is a free slot for reuse; a reference is always
     * a slot index plus one.
     */
    private static class TextureManager
    {
    	/**
    	 * Keeps the file name so the texture can be uploaded again; textureData is replaced on
    	 * each successful reload.
    	 */
    	private class TextureRecord
    	{
    		public TextureData textureData;
    		public String fileName;
    		
    		TextureRecord(TextureData textureData, String fileName)
    		{
    			this.textureData = textureData;
    			this.fileName = fileName;
    		}
    	};
   	
    	/**
    	 * Used only for the asset fallback when opening texture files.
    	 */
    	Context context = null;
    	
    	private ArrayList<TextureRecord> textureRecordArrayList = new ArrayList<TextureRecord>();
        
    	public TextureManager()
        {
        }
        
    	/**
    	 * Reuses the first free slot before growing the list. Example: with slots [A, null, C],
    	 * the new record takes index 1 (reference 2); with no free slot it is appended at index
    	 * size().
    	 */
    	private int AppendTextureArrayList(TextureRecord textureRecord)
        {
        int ptr = textureRecordArrayList.size();
        	for(int i = 0; i < ptr; i++)
        	{
        		TextureRecord tmp = textureRecordArrayList.get(i);
        		if(tmp == null)
        		{
        			textureRecordArrayList.set(i, textureRecord);
        			return i;
        		}
        	}
        	textureRecordArrayList.add(textureRecord);
        	return ptr;
        }
        
        public void doDeleteTexture(int textureID)
        {
        	// Uses whichever GL10 the renderer saw last, so the delete only works while that
        	// context is current.
        	jinGLView.doDeleteTexture(Renderer.mCurrentGL, context, textureID);
        }
     
    	public TextureData doLoadTexture(String fileName)
        {
        	return jinGLView.doLoadTexture(Renderer.mCurrentGL, context, fileName);
        }
        
        public int getTextureID(int refTextureID)
        {
        	int result = -1;
            // Example: reference 3 reads slot 2; a reference at or past size()+1 yields -1.
            int index = refTextureID - 1;
            if(index < textureRecordArrayList.size())
            {
            	TextureRecord record = textureRecordArrayList.get(index);
            	if(record != null)
            	{
                	result = record.textureData.textureID;
            	}
            }
            return result;
        }

        public int getTextureWidth(int refTextureID)
        {
        	int result = -1;
            int index = refTextureID - 1;
            if(index < textureRecordArrayList.size())
            {
            	TextureRecord record = textureRecordArrayList.get(index);
            	if(record != null)
            	{
                	result = record.textureData.textureWidth;
            	}
            }
            return result;
        }

        public int getTextureHeight(int refTextureID)
        {
        	int result = -1;
            int index = refTextureID - 1;
            if(index < textureRecordArrayList.size())
            {
            	TextureRecord record = textureRecordArrayList.get(index);
            	if(record != null)
            	{
                	result = record.textureData.textureHeight;
            	}
            }
            return result;
        }
        
        public int loadTexture(String fileName)
        {
        	TextureData newTexture = doLoadTexture(fileName);
        	// A texture that could not be loaded gets no record: its reference would break every
        	// getter and the reload. 0 is never a valid reference.
        	if(newTexture == null)
        	{
        		return 0;
        	}
        	TextureRecord record = new TextureRecord(newTexture, fileName); 
        	// A record in slot 0 gets reference 1, so 0 stays free to mean failure.
        	return AppendTextureArrayList(record) + 1;
        }
        
        /**
         * Goes through every slot in order and uploads each recorded file again under a new GL
         * name, leaving the slot, and so the reference, unchanged.
         */
        public void reloadTextures()
        {
        	mvLogUtil.v(TAG, String.format("reload textures"));
        	Iterator<TextureRecord> it = textureRecordArrayList.iterator();
        	while(it.hasNext())
        	{
        		TextureRecord record = it.next();
        		if(record == null){
        			continue;
        		}
        		mvLogUtil.v(TAG, String.format("reload texture fileName=%s", record.fileName));
        		TextureData newTexture = doLoadTexture(record.fileName);
        		if(newTexture == null)
        		{
        			// Like a texture that fails its first load, it loses its reference.
        			textureRecordArrayList.set(textureRecordArrayList.indexOf(record), null);
        			continue;
        		}
        		// From here on, the getters return the new GL name and size for the same
        		// reference.
        		record.textureData = newTexture;
        		mvLogUtil.v(TAG, String.format("reload texture ID=%d width=%d height=%d fileName=%s", 
        				newTexture.textureID, newTexture.textureWidth, newTexture.textureHeight, record.fileName));
        	}
        }
      
        /**
         * Deletes the GL texture first and then frees the slot, so a second removal of the same
         * reference finds null and returns false.
         */
        public boolean removeTexture(int refTextureID)
        {
        	boolean result = false;
        	int index = refTextureID - 1;
            if(index < textureRecordArrayList.size())
            {
            	TextureRecord record = textureRecordArrayList.get(index);
            	if(record != null)
            	{
                	doDeleteTexture(record.textureData.textureID);
                	textureRecordArrayList.set(index, null);
                	result = true;
            	}
            }
            return result;
        }
        
    	/**
    	 * Only stores the Context; recorded textures are left untouched.
    	 */
    	public synchronized void reset(Context context)
        {
            this.context  = context;
        }
        
    };

    /**
     * Deletes one texture name on the given GL context.
     */
    static void doDeleteTexture(GL10 gl10, Context context, int textureID)
    {
    	gl10.glDeleteTextures(1, new int[]{textureID}, 0);
    }

	/**
	 * Replaces the last four characters of the name (the extension) and tries .smp before .png;
	 * for example, "title.png" is looked up as "title.smp" and then "title.png". A new GL name is
	 * generated and configured, the decoded bitmap is uploaded as mip level 0, and the 2D binding
	 * is cleared whether or not the load succeeds.
	 */
	static TextureData doLoadTexture(GL10 gl10, Context context, String fileName)
    {
    	TextureData result = null;

    	int len = fileName.length();
    	String smpFileName = fileName.substring(0, len - 4) + ".smp";
    	String pngFileName = fileName.substring(0, len - 4) + ".png";


        int[] textures = new int[1]; 
        gl10.glGenTextures(1, textures, 0);
        int textureID = textures[0];
        int width = 0;
        int height = 0;
        gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureID);
        // Linear filtering for scaling, clamping at both edges so border texels do not wrap, and
        // GL_REPLACE so the texture color replaces the fragment color.
        gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        gl10.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
        try
        {
        	// Lookup order: .smp then .png from game resources, then the same from assets
        	BufferedInputStream is = null;
        	// Each FileNotFoundException moves on to the next source; any other I/O error reaches
        	// the outer catch.
        	try{
        		is = new BufferedInputStream(GameResourceHelper.getInputStream(smpFileName), 8192);
        		mvLogUtil.v(TAG, "Load SMP Texture: " + smpFileName);
        	}catch(FileNotFoundException e){
                try
                {
                	is = new BufferedInputStream(GameResourceHelper.getInputStream(pngFileName), 8192);
                	mvLogUtil.v(TAG, "Load PNG Texture: " + pngFileName);
                } 
                catch (FileNotFoundException e2)
    			{
        			try{
        				is = new BufferedInputStream(context.getAssets().open(smpFileName), 8192);
        				mvLogUtil.v(TAG, "Load SMP Asset Texture: " + smpFileName);
        			}catch(FileNotFoundException e4){
        				try{
        					is = new BufferedInputStream(context.getAssets().open(pngFileName), 8192);
        					mvLogUtil.v(TAG, "Load PNG Asset Texture: " + pngFileName);
        				}catch(FileNotFoundException e3){
        					mvLogUtil.e(TAG, "ERROR!! loadTexture: " + fileName);
        					e3.printStackTrace();
        				}
        			}
                }
        	}
            // The texture size is taken from the decoded bitmap and not from the file name or any
            // requested size.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            width = bitmap.getWidth();
            height = bitmap.getHeight();

            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);            
            // GLUtils.texImage2D has already copied the pixels into GL, so the bitmap's memory can
            // be freed right away.
            bitmap.recycle();
            is.close();
            // A TextureData is only built after the upload. If no source can be opened or decoded,
            // the exception is caught below, the texture name is deleted and null is returned.
            result = new TextureData(textureID, width, height);
       } 
       catch (Exception e) {      	
    	   mvLogUtil.e(TAG, "ERROR!! loadTexture: " + e.toString());
    	   // Frees the name generated above so a failed load does not hold on to it.
    	   gl10.glDeleteTextures(1, textures, 0);
       }

       // Unbinding keeps later GL state calls from changing this texture.
       gl10.glBindTexture(GL10.GL_TEXTURE_2D, 0);
       return result;
    }
    
    
    /**
     * Sets the viewport to the whole surface; the fixed projection in step is stretched over it.
     */
    private static void init(GL10 gl10, int width, int height)
    {
        gl10.glViewport(0, 0, width, height);
    }

    /**
     * Asks EGL for candidate configurations and returns the first one whose depth and stencil are
     * at least the requested sizes and whose red, green, blue and alpha sizes match exactly.
     */
    private static class ConfigChooser implements GLSurfaceView.EGLConfigChooser
    {
    	private static int EGL_OPENGL_ES2_BIT = 4;
    	private static int[] s_configAttribs2 =
    	{
    		EGL10.EGL_NONE
    	};

        public ConfigChooser(int r, int g, int b, int a, int depth, int stencil)
        {
            mRedSize = r;
            mGreenSize = g;
            mBlueSize = b;
            mAlphaSize = a;
            mDepthSize = depth;
            mStencilSize = stencil;
        }
        
        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
        {
            int[] num_config = new int[1];
            
            // Two-pass query: the first call passes a null array only to get the count, and the
            // second fills an array of that size.
            egl.eglChooseConfig(display, s_configAttribs2, null, 0, num_config);
            int numConfigs = num_config[0];
            if(numConfigs <= 0)
            {
                throw new IllegalArgumentException("No configs match configSpec");
            }

            EGLConfig[] configs = new EGLConfig[numConfigs];
            egl.eglChooseConfig(display, s_configAttribs2, configs, numConfigs, num_config);
            EGLConfig config = chooseConfig(egl, display, configs);

            if(DEBUG) 
            {
                mvLogUtil.w(TAG, String.format("Selected Configuration :\n"));
                printConfig(egl, display, config);
            }
            return config;
        }
        
    	/**
    	 * attributes and names are parallel arrays, so an entry added to one needs an entry at the
    	 * same position in the other. When an attribute query fails, pending EGL errors are
    	 * drained by polling eglGetError until it reports success.
    	 */
    	private void printConfig(EGL10 egl, EGLDisplay display, EGLConfig config)
    	{
    		int[] attributes =
    		{
    			EGL10.EGL_BUFFER_SIZE,
    			EGL10.EGL_ALPHA_SIZE,
    			EGL10.EGL_BLUE_SIZE,
    			EGL10.EGL_GREEN_SIZE,
    			EGL10.EGL_RED_SIZE,
    			EGL10.EGL_DEPTH_SIZE,
    			EGL10.EGL_STENCIL_SIZE,
    			EGL10.EGL_CONFIG_CAVEAT,
    			EGL10.EGL_CONFIG_ID,
    			EGL10.EGL_LEVEL,
    			EGL10.EGL_MAX_PBUFFER_HEIGHT,
    			EGL10.EGL_MAX_PBUFFER_PIXELS,
    			EGL10.EGL_MAX_PBUFFER_WIDTH,
    			EGL10.EGL_NATIVE_RENDERABLE,
    			EGL10.EGL_NATIVE_VISUAL_ID,
    			EGL10.EGL_NATIVE_VISUAL_TYPE,
    			0x3030, // EGL_PRESERVED_RESOURCES
    			EGL10.EGL_SAMPLES,
    			EGL10.EGL_SAMPLE_BUFFERS,
    			EGL10.EGL_SURFACE_TYPE,
    			EGL10.EGL_TRANSPARENT_TYPE,
    			EGL10.EGL_TRANSPARENT_RED_VALUE,
    			EGL10.EGL_TRANSPARENT_GREEN_VALUE,
    			EGL10.EGL_TRANSPARENT_BLUE_VALUE,
    			0x3039, // EGL_BIND_TO_TEXTURE_RGB
    			0x303A, // EGL_BIND_TO_TEXTURE_RGBA
    			0x303B, // EGL_MIN_SWAP_INTERVAL
    			0x303C, // EGL_MAX_SWAP_INTERVAL
    			EGL10.EGL_LUMINANCE_SIZE,
    			EGL10.EGL_ALPHA_MASK_SIZE,
    			EGL10.EGL_COLOR_BUFFER_TYPE,
    			EGL10.EGL_RENDERABLE_TYPE,
    			0x3042 // EGL_CONFORMANT
    		};
    		String[] names =
    		{
    			"EGL_BUFFER_SIZE",
    			"EGL_ALPHA_SIZE",
    			"EGL_BLUE_SIZE",
    			"EGL_GREEN_SIZE",
    			"EGL_RED_SIZE",
    			"EGL_DEPTH_SIZE",
    			"EGL_STENCIL_SIZE",
    			"EGL_CONFIG_CAVEAT",
    			"EGL_CONFIG_ID",
    			"EGL_LEVEL",
    			"EGL_MAX_PBUFFER_HEIGHT",
    			"EGL_MAX_PBUFFER_PIXELS",
    			"EGL_MAX_PBUFFER_WIDTH",
    			"EGL_NATIVE_RENDERABLE",
    			"EGL_NATIVE_VISUAL_ID",
    			"EGL_NATIVE_VISUAL_TYPE",
    			"EGL_PRESERVED_RESOURCES",
    			"EGL_SAMPLES",
    			"EGL_SAMPLE_BUFFERS",
    			"EGL_SURFACE_TYPE",
    			"EGL_TRANSPARENT_TYPE",
    			"EGL_TRANSPARENT_RED_VALUE",
    			"EGL_TRANSPARENT_GREEN_VALUE",
    			"EGL_TRANSPARENT_BLUE_VALUE",
    			"EGL_BIND_TO_TEXTURE_RGB",
    			"EGL_BIND_TO_TEXTURE_RGBA",
    			"EGL_MIN_SWAP_INTERVAL",
    			"EGL_MAX_SWAP_INTERVAL",
    			"EGL_LUMINANCE_SIZE",
    			"EGL_ALPHA_MASK_SIZE",
    			"EGL_COLOR_BUFFER_TYPE",
    			"EGL_RENDERABLE_TYPE",
    			"EGL_CONFORMANT"
    		};
    		int[] value = new int[1];
    		for(int i = 0; i < attributes.length; i++)
    		{
    			int attribute = attributes[i];
    			String name = names[i];
    			if(DEBUG) 
    			{
    				if(egl.eglGetConfigAttrib(display, config, attribute, value))
    				{
        				mvLogUtil.w(TAG, String.format("  %s: %d\n", name, value[0]));
    				}
    				else
    				{
    		            while(egl.eglGetError() != EGL10.EGL_SUCCESS );
    				}
    			}
    		}
    	}

    	/**
    	 * Logs the number of configurations and then every attribute of each one.
    	 */
    	private void printConfigs(EGL10 egl, EGLDisplay display, EGLConfig[] configs)
    	{
    		int numConfigs = configs.length;
            mvLogUtil.w(TAG, String.format("%d configurations", numConfigs));
    		for(int i = 0; i < numConfigs; i++)
    		{
                mvLogUtil.w(TAG, String.format("Configuration %d:\n", i));
    			printConfig(egl, display, configs[i]);
    		}
    	}
    	
        /**
         * Example: with a 5/6/5/0 request and depth 0, an 8/8/8/8 configuration is skipped because
         * its colors do not match, and the first 5/6/5 configuration with no alpha is returned. If
         * nothing matches, the result is null.
         */
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs)
        {
            for(EGLConfig config : configs)
            {
                int d = findConfigAttrib(egl, display, config,
                        EGL10.EGL_DEPTH_SIZE, 0);
                int s = findConfigAttrib(egl, display, config,
                        EGL10.EGL_STENCIL_SIZE, 0);

                if((d >= mDepthSize) && (s >= mStencilSize))
                {
                    int r = findConfigAttrib(egl, display, config,
                            EGL10.EGL_RED_SIZE, 0);
                    int g = findConfigAttrib(egl, display, config,
                            EGL10.EGL_GREEN_SIZE, 0);
                    int b = findConfigAttrib(egl, display, config,
                            EGL10.EGL_BLUE_SIZE, 0);
                    int a = findConfigAttrib(egl, display, config,
                            EGL10.EGL_ALPHA_SIZE, 0);

                    if((r == mRedSize) && (g == mGreenSize)
                            && (b == mBlueSize) && (a == mAlphaSize))
                    {
                        return config;
                    }
                }
            }
            return null;
        }

        /**
         * Reads the attribute through the shared mValue buffer; if the query fails, defaultValue
         * (0 in every call here) is used, so a failed depth query passes only when the requested
         * depth is 0.
         */
        private int findConfigAttrib(EGL10 egl, EGLDisplay display,
                EGLConfig config, int attribute, int defaultValue)
        {

            if(egl.eglGetConfigAttrib(display, config, attribute, mValue))
            {
                return mValue[0];
            }
            return defaultValue;
        }

        protected int mRedSize;
        protected int mGreenSize;
        protected int mBlueSize;
        protected int mAlphaSize;
        protected int mDepthSize;
        protected int mStencilSize;
        private int[] mValue = new int[1];
    }
        
 
    
    /**
     * Its static fields are shared with the enclosing view and survive the renderer instance.
     */
    private static class Renderer implements GLSurfaceView.Renderer
	{
	    /**
	     * Updated in every callback so TextureManager always reaches the current GL context.
	     */
	    public static GL10 mCurrentGL = null;
	    /**
	     * True until the first onSurfaceChanged has initialized native code; Term sets it back so
	     * the next surface change initializes again.
	     */
	    public static boolean beFirst = true;
	    public static boolean contextIsChanged = false;
	    
		public Renderer()
		{
            mvLogUtil.d(TAG, String.format("jinGLView.Renderer constructor"));
		}
		/**
		 * Order per frame: native dialog and sensor hooks, storing the GL, any pending texture
		 * reload, clearing and setting up the projection, and then the native step. While the
		 * screen is locked, the native step is skipped and the lock state is polled every frame
		 * until it clears.
		 */
		@Override
		public void onDrawFrame(GL10 gl10)
		{
			jinNatives.initDialog();
			jinNatives.initSensor();
			mCurrentGL = gl10;

			if(contextIsChanged)
			{
				textureManager.reloadTextures();
				contextIsChanged = false;
			}
			step(gl10);
			
			if(jinActivity.m_bScreenLocked == false)
			{
				// beFirst is false on any frame after a surface change has completed, so the sound
				// step runs on each unlocked frame from then on.
				if(beFirst == false)
				{
					jinActivity.ResumeSound_Step();
				}
				
				jinNatives.step(mReloadCounter);
	
			}
			else
			{
				jinActivity.m_bScreenLocked = jinActivity.IsScreenLock();
			}
		}
        @Override
        public void onSurfaceChanged(GL10 gl10, int width, int height)
        {
            mvLogUtil.d(TAG, String.format("Renderer onSurfaceChanged"));
            mCurrentGL = gl10;
            if(beFirst){
            	// Native initialization gets the real surface size once; touch handling starts
            	// only after it.
            	jinNatives.init(width, height);
            	is_init_ = true;
            }
            // The viewport is reset on every surface change, since the size can differ each time.
            init(gl10, width, height);
            if(!beFirst){
            	textureManager.reloadTextures();
            }
            // After the first surface change the next onDrawFrame reloads all recorded textures;
            // on every later one reloadTextures has already run directly above. mReloadCounter
            // lets the native step notice that GL IDs have changed.
            contextIsChanged = beFirst;
            mReloadCounter++;
        
            beFirst = false;
                       
            // The next onDrawFrame uses this value to choose between the native step and lock
            // polling.
            jinActivity.m_bScreenLocked = jinActivity.IsScreenLock();
        }
        
		@Override
		public void onSurfaceCreated(GL10 gl10, EGLConfig config)
		{
            mvLogUtil.d(TAG, String.format("Renderer onSurfaceCreated"));
            // Only records the GL; textures and native setup wait for onSurfaceChanged, which
            // always follows.
            mCurrentGL = gl10;
		}
	}
	
	/**
	 * Clears to opaque black and maps x from 0 to 320 and y from 0 to 480 with y growing downward,
	 * so native drawing uses that fixed coordinate space whatever the surface size. Blending with
	 * GL_ONE and GL_ONE_MINUS_SRC_ALPHA expects colors already multiplied by alpha.
	 */
	private static void step(GL10 gl10)
	{
		gl10.glClearColor(0, 0, 0, 1);
        gl10.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl10.glMatrixMode(GL10.GL_PROJECTION);
        gl10.glLoadIdentity();
        gl10.glOrthof(0, 320, 480, 0, -1, 1);
        gl10.glMatrixMode(GL10.GL_MODELVIEW);
        gl10.glLoadIdentity();
        gl10.glEnable(GL10.GL_BLEND);
        gl10.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	/**
	 * Makes the next onSurfaceChanged call jinNatives.init again and defer the texture reload to
	 * the next frame.
	 */
	public void Term(){
		Renderer.beFirst = true;
	}

	
	/**
	 * Every event first marks the movie touch when a movie is playing and goes to the sensor
	 * mediation. A visible turntable view then gets the first chance to consume it. Only when this
	 * view's own handling also returns false does the superclass see the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(jinActivity.movie_play_start == true) jinActivity.movie_touch_end = true;

		SensorController.onTouchEventMediation(event);

		if( jinActivity.getTurntableView().isShow && jinActivity.getTurntableView().touchEventProcess(event) ) {
		} else if( ! this.touchEventProcess( event ) ) {	
			return super.onTouchEvent( event );
		}
			
		return true;
	}
	
	/**
	 * Each listed down, up and move action reports the primary pointer's coordinates to native
	 * code first and then runs the matching GameInput handler. Cancel and unknown actions return
	 * false, and pointer actions other than the listed constants are only logged.
	 */
	private boolean touchEventProcess(MotionEvent event)
	{	
		boolean result = false;
		if(!is_init_)
			return false;
		
		
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
    	case MotionEvent.ACTION_POINTER_1_DOWN:
    	case MotionEvent.ACTION_POINTER_2_DOWN:
    	case MotionEvent.ACTION_POINTER_3_DOWN:
			jinNatives.onTouchBegin(event.getX(), event.getY());
			result = touchEventProcessTouchBegin(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_1_UP:
		case MotionEvent.ACTION_POINTER_2_UP:
		case MotionEvent.ACTION_POINTER_3_UP:
			jinNatives.onTouchEnd(event.getX(), event.getY());
			result = touchEventProcessTouchEnded(event);
			break;
		case MotionEvent.ACTION_MOVE:
			jinNatives.onTouchMove(event.getX(), event.getY());			
			result = touchEventProcessTouchMoved(event);
			break;
		case MotionEvent.ACTION_CANCEL:
			jinNatives.onTouchCancle(event.getX(), event.getY());
			break;	
		default:
			mvLogUtil.e("jinGLView", "Did Received Unknown MotionEvent");
			mvLogUtil.e("jinGLView", event.toString());
			break;
		}
		return result;
	}
	
	/**
	 * Begin and move both go through the set-touch handlers; only the end event releases.
	 */
	private boolean touchEventProcessTouchBegin(MotionEvent event){
		boolean result = false;
		if(multiTouch)
		{
			result = touchEventProcessSetMultiTouch(event);
		}
		else
		{
			result = touchEventProcessSetTouch(event);
		}
		return result;
	}
	
	private boolean touchEventProcessTouchEnded(MotionEvent event){
		boolean result = false;
		if(multiTouch)
		{
			result = touchEventProcessReleaseMultiTouch(event);
		}
		else
		{
			result = touchEventProcessReleaseTouch(event);
		}
		return result;
	}


	private boolean touchEventProcessTouchMoved(MotionEvent event)
	{
		boolean result = false;
		if(multiTouch)
		{
			result = touchEventProcessSetMultiTouch(event);
		}
		else
		{
			result = touchEventProcessSetTouch(event);
		}
		return result;
	}
	
	/**
	 * The previous point is the oldest historical sample in this event, or, for events with no
	 * history such as a down, the last position sent. Example: a down at (100,200) after a touch
	 * last sent at (50,60) reports previous (50,60).
	 */
	private boolean touchEventProcessSetTouch(MotionEvent event)
	{
		int count = event.getHistorySize();
		float x = event.getX();
		float y = event.getY();
		float prevX;
		float prevY;
		
		if(count > 0){
			prevX = event.getHistoricalX(0);
			prevY = event.getHistoricalY(0);
		}else{
			mvLogUtil.w("jinGLView", "touch history not found");
			prevX = static_prevX;
			prevY = static_prevY;
	    }
		// Single-touch input always goes to touch slot 0.
		jinNatives.GameInputSetTouches(0, x, y, prevX, prevY);
	    
	    static_prevX = x;
	    static_prevY = y;
	    
	    
		return true;
	}
	
	private boolean touchEventProcessReleaseTouch(MotionEvent event){
		float x = event.getX();
		float y = event.getY();
		
		// Sends only the primary pointer's position; no slot index is passed.
		jinNatives.GameInputReleaseTouches(x, y);
		
		
		return true;
	}
	
	/**
	 * At most four pointers are sent, with slots 0 to 3 matching pointer indexes. Example: with
	 * six pointers down, only the first four are reported. Without history, each pointer's
	 * previous point equals its current point.
	 */
	private boolean touchEventProcessSetMultiTouch(MotionEvent event){
		int pointerCount = event.getPointerCount();
		int historySize  = event.getHistorySize();
		if(pointerCount > 4) pointerCount = 4;
		
		float x = 0.0f;
		float y = 0.0f;
		float prevX = 0.0f;
		float prevY = 0.0f;
		
		for (int i = 0; i < pointerCount; i++){
			x = event.getX(i);
			y = event.getY(i);
			
			prevX = x;
			prevY = y;
			
			if(historySize>0){
				prevX = event.getHistoricalX(i, 0);
				prevY = event.getHistoricalY(i, 0);
			}
					
			jinNatives.GameInputSetTouches(i, x, y, prevX, prevY);
			
		}
		
		return true;
	}
	
	/**
	 * Sends a release for the current position of each of up to four pointers, including those
	 * still down.
	 */
	private boolean touchEventProcessReleaseMultiTouch(MotionEvent event){
		int pointerCount = event.getPointerCount();	
		if(pointerCount > 4) pointerCount = 4;
		float x = 0.0f;
		float y = 0.0f;	
		
		for(int i = 0; i < pointerCount; i++)
		{
			x = event.getX(i);
			y = event.getY(i);
			
			jinNatives.GameInputReleaseTouches(x, y);
			
		}
		
		return true;
	}

}
