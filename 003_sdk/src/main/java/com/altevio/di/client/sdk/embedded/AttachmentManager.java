package com.altevio.di.client.sdk.embedded;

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
 * Job attachments are packaged inside a process package.  AttachmentManager is responsible for extracting them, as
 * needed, and allowing access to them from within a job execution, via a temprary directory.
 * 
 */
public interface AttachmentManager {

	/**
	 * Returns the package this manager is for.  Since a manager is needed for each package, this is somewhat
	 * misleading.
	 * 
	 * @return package name
	 */
	public abstract String getPackage();

	/**
	 * Prepare attachments to be used in the job.  The choice of V9 or V10 manager is tied to the type of package
	 * whose attachments are being handled.
	 * 
	 * @throws SDKException
	 */
	public abstract void start() throws SDKException;

	/**
	 * Cleanup any attachments as needed.
	 * 
	 * @throws SDKException
	 */
	public abstract void stop() throws SDKException;

	/**
	 * Returns the name of the temporary location where the attachments have been extracted.
	 * 
	 * @return name of temproary directory
	 */
	public abstract String getDirectoryName();

	/**
	 * If any provided attachments were shared libraries, the PATH will need to be updated with the temp directory
	 * where the shared library was extracted.
	 * 
	 * @return directory, if any
	 */
	public abstract String addToLibraryPath();

	/**
	 * If any provided attachments were JAR files, the classpath will need to be updated with the absolute path(s)
	 * of where the files were extracted.
	 * 
	 * @return array, possibly empty
	 */
	public abstract String[] addToClasspath();

	/**
	 * Chooses the manager from the package format, and only the file's existence and readability
	 * as a zip are checked here.
	 */
	static class factory {
		
		public static AttachmentManager attachmentManagerFor(String spec, String workingdir) throws SDKException {
			
			// 'spec' may not exist as given; walk up to the nearest existing path, which is taken as the package.
		
			File sfile = new File(spec);
			// Walking up stops at the first existing ancestor, so a spec naming an entry inside
			// the package resolves to the package file itself; it ends null only when no ancestor
			// exists.
			while (sfile != null && ! sfile.exists())
				sfile = sfile.getParentFile();
			
			if (sfile == null)
				throw new SDKException("Unable to create AttachmentManager for " + spec + ", unable to find package");
			
			ZipFile zf = null;
			try {
				zf = new ZipFile(sfile);
			} catch (IOException e) {
				throw new SDKException("Unable to create AttachmentManager for " + spec + ", package " + sfile.getAbsolutePath() + " is not valid", e);
			}
			// The explorer is only used to tell the package kind; the zip is closed right after
			// because the chosen manager reopens it by path later.
			DjarExplorer dje = DjarExplorer.explorerFor(new ZipExplorer(zf));
			try {
				zf.close();
			} catch (IOException e) {
				throw new SDKException("Error closing package file " + sfile.getAbsolutePath(), e);
			}
			
			if (dje instanceof V9DjarExplorer) {
				return new V9AttachmentManager(sfile.getAbsolutePath());
			}
			else {
				return new V10AttachmentManager(sfile.getAbsolutePath(), workingdir);
			}
			
		}
	}

	
	/**
	 * Packages of this kind carry no extracted attachments, so every operation is empty: no
	 * directory, no library path and an empty classpath.
	 */
	static class V9AttachmentManager implements AttachmentManager {

		private String pkg;

		V9AttachmentManager(String pkg) {
			this.pkg = pkg;
		}

		@Override
		public String getPackage() {
			return pkg;
		}


		@Override
		public void start() throws SDKException {
			// no op
		}

		@Override
		public void stop() throws SDKException {
			// no op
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
			return new String[0];
		}

	}

	/**
	 * Each start extracts into a fresh, uniquely named directory under the working directory, and
	 * stop deletes that whole directory.
	 */
	static class V10AttachmentManager implements AttachmentManager {

		static Logger log = Logger.getLogger(new Throwable().getStackTrace()[0].getClassName());

		String attachmentDirectory;
		private boolean addToLibpath;
		private List<String> classpath;
		DjarExplorer explorer;
		private String workingdir;
		ZipFile packageZip;
		private String packageName;

		public V10AttachmentManager(String packageName, String workingdir) {
			addToLibpath = false;
			classpath = new ArrayList<String>();
			explorer = null;
			packageZip = null;
			this.workingdir = workingdir;
			this.packageName = packageName;
		}

		/**
		 * A missing directory is logged rather than thrown, so stop can be called more than once.
		 */
		void removeDirectory(File directory) {
			String fileNotExistMessage =  "Attachment directory " + directory.getAbsolutePath() + " does not exist, "
				+ "possibly becuase it was already deleted.";
			if(directory.exists()) {
				try {
					FileDeleteStrategy.FORCE.delete(directory);
				} catch (FileNotFoundException e) {
					log.log(Level.INFO, fileNotExistMessage, e);
				} catch (IOException e) {
					log.log(Level.WARNING, "Error removing attachment directory " + directory.getAbsolutePath() + " : " + e.getMessage(), e);
				}
			} else {
				log.log(Level.INFO, fileNotExistMessage);
			}
		}

		void createDirectory(File directory) throws SubmitTaskException {
			// mkdirs also returns false when the directory already exists, which the random name
			// in generateAttachmentDirectoryName is there to avoid.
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
			
			// The order matters: the package must be open and the directory named and created
			// before extraction writes into it.
			reopenPackage();
			attachmentDirectory = generateAttachmentDirectoryName();
			createDirectory(new File(attachmentDirectory));
			extractAttachments();

			// The package is only needed for extraction, so close it here rather than leaving the handle open.
			try {
				if (packageZip != null) {
					packageZip.close();
				}
				// Both references are cleared so that a later extraction without reopenPackage
				// fails instead of reading a closed zip.
				packageZip = null;
				explorer = null;
			} catch (IOException e) {
				log.log(Level.WARNING, "Error occurred closing package after extracting attachments: " + e.getLocalizedMessage(), e);
			}
		}

		void reopenPackage() throws SDKException {
			try {
				packageZip = new ZipFile(packageName);
			} catch (IOException e) {
				throw new SDKException("Unable to create AttachmentManager for package " + packageName
						+ ", package name is not valid", e);
			}
			// Get attachments to set up the object handler for the job
			explorer = DjarExplorer.explorerFor(new ZipExplorer(packageZip));
		}

		String generateAttachmentDirectoryName()
		{
			// A random UUID keeps concurrent jobs sharing a working directory from colliding, for
			// example "di-attachments-" followed by 36 characters.
			String adir = "di-attachments-" + UUID.randomUUID().toString();
			return new File(workingdir, adir).getAbsolutePath();
		}

		void extractAttachments() throws SDKException {
			
			List<String> zipEntryPaths = explorer.artifacts("Attachment");
			for (String entry : zipEntryPaths) {
				extractAttachment(entry);
			}
		}

		void extractAttachment(String entry) throws SDKException {
			
			// Only the last path component is kept, so two attachments with the same file name in
			// different folders overwrite each other in the flat directory.
			String name = new File(entry).getName();
			File target = new File(attachmentDirectory, name);
			copyAttachment(new ZipExplorer(packageZip), entry, target.getAbsolutePath());
			// The true flag lets a top level .zip be unpacked once; its contents are handled with
			// false, so nested zips stay packed.
			specialHandling(target.getAbsolutePath(), true);
		}

		void copyAttachment(ZipExplorer ze, String entry, String where) throws SDKException {
			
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
				// Closing in finally releases the file handle even when the write fails; a close
				// failure replaces any earlier exception.
				try {
					out.close();
				} catch (Exception e) {
					throw new SDKException("Unable to copy attachment " + entry + ": " + e.getMessage(), e);
				}
			}
		}

		void specialHandling(String file, boolean explodeZips) throws SDKException {
			
			String os = System.getProperty("os.name");
			String ext = null;
			// An index of 0 is excluded, so a name that only starts with a dot has no extension;
			// with full paths the dot may also fall in a directory name.
			int epos = file.lastIndexOf('.');
			if (epos > 0)
				ext = file.substring(epos);
			
			// The extension tests come first, so a .jar or .zip is never checked as a shared
			// library.
			if (ext != null && ".jar".equalsIgnoreCase(ext))
				handleJar(file);
			else if (ext != null && ".zip".equalsIgnoreCase(ext))
			{
				if (explodeZips)
					handleZip(file);
			}
			else if (isSharedLibrary(file, os))
				handleSharedLibrary(file);
		}
		
		/**
		 * The platform is matched against os.name; names that don't match any branch never count
		 * as libraries. On Linux "libx.so.1.2" matches, while "libx.so.a" doesn't.
		 */
		boolean isSharedLibrary(String file, String platform) {
			
			if (platform.equals("OSX"))
				return file.length() > 6 && file.substring(file.length() - 6).equalsIgnoreCase(".dylib");
			else if (platform.equals("AIX"))
				return file.endsWith(".so") || file.endsWith(".a");
			else if (platform.indexOf("Linux") >= 0)
				return file.matches(".*[.]so([.][0-9]+)*$");
			else if (platform.indexOf("Windows") >= 0)
				return file.length() > 4 && file.substring(file.length() - 4).equalsIgnoreCase(".dll");
			else
				return false;
		}

		void handleJar(String file) {
			
			// TODO: determine if an added JAR should be placed first in classpath
			if (! classpath.contains(file))
				classpath.add(file);
		}
		
		void handleZip(String zip) throws SDKException {
			
			ZipFile zf = null;
			try {
				zf = new ZipFile(zip);
			} catch (IOException e) {
				// TODO: should this be a WARNING or an exception?
				log.log(Level.WARNING, "Unable to handle '" + zip + "' as a zip: " + e.getLocalizedMessage(), e);
				return;
			}
			ZipExplorer ze = new ZipExplorer(zf);
			
			try {
				Enumeration<? extends ZipEntry> entries = zf.entries();
				while (entries.hasMoreElements())
				{
					ZipEntry entry = entries.nextElement();
					// Directory entries flatten to their last name too, and are copied as files
					// like any other entry.
					String name = new File(entry.getName()).getName();
					File target = new File(attachmentDirectory, name);
					copyAttachment(ze, entry.getName(), target.getAbsolutePath());
					specialHandling(target.getAbsolutePath(), false);
				}
			} finally {
				try {
					zf.close();
				} catch (IOException e) {
					log.log(Level.WARNING, "Unable to close '" + zip + "': " + e.getLocalizedMessage(), e);
				}
			}
		}
		
		void handleSharedLibrary(String file) {
			
			// All libraries end up in the one attachment directory, so a flag is enough;
			// addToLibraryPath then returns that directory.
			addToLibpath = true;
		}

		@Override
		public void stop() throws SDKException {
			
			if (attachmentDirectory != null && ! attachmentDirectory.isEmpty())
				removeDirectory(new File(attachmentDirectory));
		}

		@Override
		public String getDirectoryName() {
			
			return attachmentDirectory;
		}

		@Override
		public String addToLibraryPath() {
			
			return addToLibpath ? attachmentDirectory : null;
		}

		@Override
		public String[] addToClasspath() {
			
			return classpath.toArray(new String[classpath.size()]);
		}
	}
}
