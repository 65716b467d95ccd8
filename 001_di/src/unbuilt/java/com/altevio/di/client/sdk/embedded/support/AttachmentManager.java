package com.altevio.di.client.sdk.embedded.support;

import com.altevio.di.client.sdk.SDKException;
import com.altevio.di.client.sdk.SubmitTaskException;
import com.altevio.di.common.archive.ZipExplorer;
import com.altevio.di.common.pkg.DjarExplorer;
import com.altevio.di.common.pkg.V9DjarExplorer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileDeleteStrategy;

/**
 * <p>Manage attachments for a package.
 */
public interface AttachmentManager
{
	/**
	 * Each package should have its own AttachmentManager, this gives the name of the package the manager
	 * is associated with.
	 * 
	 * @return String with the name of the package the attachments are found in.
	 */
	String getPackage();

	/**
	 * Extract and prepare attachments for use.
	 */
	void start() throws SDKException;

	/**
	 * Remove the attachments.  This ensures that the attachments used by a given run of a given version of a task
	 * are cleaned up.
	 */
	void stop() throws SDKException;
	
	/**
	 * The directory where the attachments saved after the <code>start()</code> method is called.
	 * This will return the value even after calling <code>stop()</code>, but the directory is not guaranteed to
	 * exist after a call to <code>stop()</code>.
	 * 
	 * @return <code>null</code> if <code>start()</code> has not yet been called
	 */
	String getDirectoryName();
	
	/**
	 * To prepare for using any native libraries, library path must be set correctly on some systems, this will
	 * indicate if any native libraries were found in the attachments, and give the directory containing
	 * those libraries.  This method will return <code>null</code> if there are no native libraries in the
	 * attachments.
	 */
	String addToLibraryPath();
	
	/**
	 * To add any .jar files in the attachments to your classpath.  This will provide the names (including path information)
	 * of an .jar files found during attachment extraction.  This list may be empty but not <code>null</code>.
	 */
	String[] addToClasspath();
	
	/**
	 * A factory class to provide manager objects.
	 */
	class factory
	{
		public static AttachmentManager attachmentManagerFor(String spec, String workingdir)
				throws SDKException
		{
			// The spec may name an entry inside a package, so the path is shortened until an
			// existing file is found.
			File sfile = new File(spec);

			// walk up to the nearest existing file, which is taken as the package
			while (sfile != null && !sfile.exists()) {
				sfile = sfile.getParentFile();
			}

			if (sfile == null) {
				throw new SDKException("Unable to create AttachmentManager for " + spec + ", unable to find package");
			}
			
			ZipFile zf = null;
			try {
				zf = new ZipFile(sfile);
			} catch (IOException e) {
				throw new SDKException("Unable to create AttachmentManager for " + spec
						+ ", package " + sfile.getAbsolutePath() + " is not valid", e);
			}

			// The package is opened only to pick the explorer type and is closed right after; the
			// managers reopen it by path.
			DjarExplorer dje = DjarExplorer.explorerFor(new ZipExplorer(zf));

			try {
				zf.close();
			} catch (IOException e) {
				throw new SDKException("Error closing package file " + sfile.getAbsolutePath(), e);
			}
			
			// Anything that is not a V9 package is treated as V10.
			if (dje instanceof V9DjarExplorer)
				return new V9AttachmentManager(sfile.getAbsolutePath());
			else return new V10AttachmentManager(sfile.getAbsolutePath(), workingdir);
		}
	}

	/**
	 * A simple implementation of an AttachmentManager for V9 packages.  Since V9 packages do not have any
	 * attachments each method is essentially a no-op.
	 */
	class V9AttachmentManager implements AttachmentManager
	{
		private String pkg;

		@Override
		public String getPackage() {
			return pkg;
		}

		@Override
		public void start() throws SDKException {
			// no-op
		}

		@Override
		public void stop() throws SDKException {
			// no-op
		}

		@Override
		public String getDirectoryName() {
			return null;
		}

		@Override
		public String addToLibraryPath() {
			return null;
		}

		@Override
		public String[] addToClasspath() {
			return new String[]{};
		}
		
		V9AttachmentManager(String pkg) {
			this.pkg = pkg;
		}
		
	} // class V9AttachmentManager

	/**
	 * An implementation of a manager of attachments when the package is V10 since attachments were introduced
	 * with V10.  This includes setting up the attachments (extract them from the package, set up any directories
	 * needed, remove them, etc.
	 */
	class V10AttachmentManager implements AttachmentManager
	{
		/**
		 * The logger is named after the class that holds this line, found through the current
		 * stack frame.
		 */
		static Logger log = Logger.getLogger(new Throwable().getStackTrace()[0].getClassName());

		String attachmentDirectory;
		
		private boolean addToLibpath = false;
		private List<String> classpath = new ArrayList<String>();
		DjarExplorer explorer = null;
		private String packageName;
		private String workingdir;
		
		ZipFile packageZip = null;

		public V10AttachmentManager(String pkg, String workingdir)
		{
			this.workingdir = workingdir;

			packageName = pkg;
		}
		
		void removeDirectory(File directory)
		{
			String fileNotExistMessage = "Attachment directory " + directory.getAbsolutePath()
					+ " does not exist, possibly becuase it was already deleted.";

			// Missing directories only log, so calling stop twice or after a failed start does not
			// throw.
			if (directory.exists()) {
				try {
					FileDeleteStrategy.FORCE.delete(directory);
				} catch (FileNotFoundException e) {
					// Lets not overreact, the file could have been deleted between when
					// the exists method returned true and now
					log.log(Level.INFO, fileNotExistMessage, e);
				} catch (IOException e) {
					log.log(Level.WARNING, "Error removing attachment directory "
							+ directory.getAbsolutePath() + " : " + e.getMessage(), e);
				}
			}
			else {
				log.log(Level.INFO, fileNotExistMessage);
			}
		}
		
		void createDirectory(File directory) throws SubmitTaskException
		{
			// mkdirs returns false when the directory already exists, so a reused name fails here;
			// the random name from generateAttachmentDirectoryName keeps that unlikely.
			if (!directory.mkdirs()) {
				String msg = "Unable to create attachment directory " + directory.getAbsolutePath();
				log.severe(msg);
				throw new SubmitTaskException(msg);
			}
		}

		@Override
		public String getPackage() {
			return packageName;
		}

		@Override
		public void start() throws SDKException {

			// start reopens the package on every call and closes it at the end, so the zip and
			// explorer are only live during extraction.
			reopenPackage();

			// create attachment directory
			attachmentDirectory = generateAttachmentDirectoryName();
			createDirectory(new File(attachmentDirectory));
			
			extractAttachments();

			// Fields are cleared only when close succeeds or the zip was already null; a failed
			// close leaves them set.
			try {
				if (packageZip != null)
					packageZip.close();
				packageZip = null;
				explorer = null;
			} catch (IOException e) {
				log.log(Level.WARNING, "Error occurred closing package after extracting attachments: "
						+ e.getLocalizedMessage(), e);
			}

		}

		void reopenPackage()
				throws SDKException
		{
			try {
				packageZip = new ZipFile(packageName);
			} catch (IOException e) {
				throw new SDKException("Unable to create AttachmentManager for package " + packageName
						+ ", package name is not valid", e);
			}
			explorer = DjarExplorer.explorerFor(new ZipExplorer(packageZip));
		}
		
		/**
		 * Generate a location for the attachments.  A random string is used to avoid possible collisions.
		 * @return An empty or non-existant directory name
		 */
		String generateAttachmentDirectoryName()
		{
			// A UUID per start keeps concurrent runs in the same working directory from sharing a
			// directory.
			String adir = "di-attachments-" + UUID.randomUUID().toString();

			return new File(workingdir, adir).getAbsolutePath();
		}

		/**
		 * Extract all of the attachments in the package into the attachment directory.
		 */
		void extractAttachments()
				throws SDKException
		{
			List<String> zipEntryPaths = explorer.artifacts("Attachment");

			for (String entry : zipEntryPaths) {
				extractAttachment(entry);
			}
		}
		
		/**
		 * Extract a single attachment from the package and place it in the attachment directory.
		 */
		void extractAttachment(String entry)
				throws SDKException
		{
			// Only the last path component is kept, so two attachments with the same file name in
			// different folders overwrite each other.
			String name = new File(entry).getName();
			File target = new File(attachmentDirectory, name);

			copyAttachment(new ZipExplorer(packageZip), entry, target.getAbsolutePath());
			
			// special handling (jars and dlls/shared libraries)
			specialHandling(target.getAbsolutePath(), true);
		}

		/**
		 * Perform the copy that extracts the attachment.
		 */
		void copyAttachment(ZipExplorer ze, String entry, String where)
				throws SDKException
		{
			File f = new File(where);

			OutputStream out = null;
			try {
				out = new FileOutputStream(f);
			} catch (FileNotFoundException e) {
				throw new SDKException("Unable to copy attachment " + entry + ": " + e.getMessage(), e);
			}

			try {
				ze.write(entry, out);
			} catch (Exception e) {
				throw new SDKException("Unable to copy attachment " + entry + ": " + e.getMessage(), e);
			} finally {
				// An exception from close replaces any exception thrown by the write.
				try {
					out.close();
				} catch (Exception e) {
					throw new SDKException("Unable to copy attachment " + entry + ": " + e.getMessage(), e);
				}
			}
		}
		
		/**
		 * On some systems, certain attachments need special handling.
		 * 
		 * @param file The full name of the file to be handled.  This should already reside in the attachment directory.
		 * @param explodeZips whether a ZIP file is unpacked into the attachment directory
		 */
		void specialHandling(String file, boolean explodeZips)
				throws SDKException
		{
			// os.name values do not always match the names checked in isSharedLibrary, for example
			// "Mac OS X" does not equal "OSX", so such files are not flagged as libraries.
			String os = System.getProperty("os.name"); // TODO:  Need a correct value
			String ext = null;
			int epos = file.lastIndexOf('.');
			
			// epos > 0 ignores a dot at position 0; a dot in a directory name can still yield a
			// nonsense extension such as ".d/lib".
			if (epos > 0) {
				ext = file.substring(epos);
			}
			
			if (ext != null && ".jar".equalsIgnoreCase(ext)) {
				handleJar(file);
			} else if (ext != null && ".zip".equalsIgnoreCase(ext)) {
				// Zips inside a zip are copied but not unpacked, because nested calls pass false;
				// this stops recursion at one level.
				if (explodeZips)
					handleZip(file);
			} else if (isSharedLibrary(file, os)) {
				handleSharedLibrary(file);
			}
		}
		
		/**
		 * Test if a given file is a shared library on the supplied OS.
		 */
		boolean isSharedLibrary(String file, String platform)
		{
			if (platform.equals("OSX")) {
				return (file.length() > 6 && file.substring(file.length() - 6).equalsIgnoreCase(".dylib"));
			}
			
			if (platform.equals("AIX")) {
				// AIX libraries may be archives, so ".a" counts as well as ".so".
				return (file.endsWith(".so") || file.endsWith(".a"));
			}
			
			if (platform.indexOf("Linux") >= 0) {
				// Matches "libx.so" and versioned names such as "libx.so.1.2".
				return (file.matches(".*[.]so([.][0-9]+)*$"));
			}
			
			if (platform.indexOf("Windows") >= 0) {
				return (file.length() > 4 && file.substring(file.length() - 4).equalsIgnoreCase(".dll"));
			}

			return false;
		}
		
		/**
		 * Handle a jar file contained in an attachment.
		 */
		void handleJar(String file)
		{
			// Duplicates are skipped so the classpath lists each jar once even if it is extracted
			// again from a zip.
			if (!classpath.contains(file))
				classpath.add(file);
		}
		
		/**
		 * Handle a ZIP file, an attachment that is a ZIP file.
		 */
		void handleZip(String zip)
				throws SDKException
		{
			ZipFile zf = null;
			try {
				zf = new ZipFile(zip);
			} catch (IOException e) {
				log.log(Level.WARNING, "Unable to handle '" + zip + "' as a zip: "
						+ e.getLocalizedMessage(), e);
				return;
			}

			// NOTE:  This wll only handle a ZIP with a flat structure!
			
			ZipExplorer ze = new ZipExplorer(zf);

			try {
				// Directory entries are copied like files, and names are flattened to the
				// attachment directory, so nested zips lose their structure.
				for (Enumeration<? extends ZipEntry> e = zf.entries(); e.hasMoreElements(); ){ 
					ZipEntry entry = e.nextElement();
					String name = new File(entry.getName()).getName();
					File target = new File(attachmentDirectory, name);

					copyAttachment(ze, entry.getName(), target.getAbsolutePath());

					specialHandling(target.getAbsolutePath(), false);
				}
			} finally {
				try {
					zf.close();
				} catch (IOException e) {
					log.log(Level.WARNING, "Error closing zip '" + zip + "': " + e.getLocalizedMessage(), e);
				}
			}
		}
		
		/**
		 * Handle a shared library.
		 */
		void handleSharedLibrary(String file)
		{
			// Only a flag is kept; the whole attachment directory is reported as the library path.
			addToLibpath = true;
		}

		@Override
		public void stop() throws SDKException {
			if (attachmentDirectory != null && !attachmentDirectory.isEmpty())
				removeDirectory(new File(attachmentDirectory));
		}

		@Override
		public String getDirectoryName() {
			return attachmentDirectory;
		}

		@Override
		public String addToLibraryPath() {
			// Returns null until at least one shared library has been extracted.
			return (addToLibpath) ? attachmentDirectory : null;
		}

		@Override
		public String[] addToClasspath() {
			return classpath.toArray(new String[classpath.size()]);
		}
		
	} // class V10AttachmentManager
	
} // class AttachmentManager
