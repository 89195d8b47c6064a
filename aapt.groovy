// Build step (generate-sources): Maven puts no AAR on a class path, so each AAR's classes are
// copied into the output folders, its res/ is linked by aapt with the app's own, and Robolectric
// is told where the manifest and the linked resources are.
import java.util.zip.ZipFile

def base = project.basedir
def target = new File(project.build.directory)
def classes = new File(project.build.outputDirectory)
def testClasses = new File(project.build.testOutputDirectory)
def unpacked = new File(target, 'aars')
def generated = new File(target, 'generated-sources/r')
[classes, testClasses, unpacked, generated].each { it.mkdirs() }

def resDirs = []
def packages = []
project.artifacts.findAll { it.type == 'aar' }.each { artifact ->
    def dir = new File(unpacked, "${artifact.groupId}-${artifact.artifactId}")
    def aar = new ZipFile(artifact.file)
    aar.entries().each { entry ->
        if (entry.directory) return
        def out = new File(dir, entry.name)
        out.parentFile.mkdirs()
        out.bytes = aar.getInputStream(entry).bytes
    }
    aar.close()
    def jar = new File(dir, 'classes.jar')
    if (jar.exists()) {
        def into = artifact.scope == 'test' ? testClasses : classes
        def zip = new ZipFile(jar)
        zip.entries().findAll { !it.directory && it.name.endsWith('.class') }.each { entry ->
            def out = new File(into, entry.name)
            out.parentFile.mkdirs()
            out.bytes = zip.getInputStream(entry).bytes
        }
        zip.close()
    }
    def res = new File(dir, 'res')
    if (res.directory && artifact.scope != 'test') resDirs << res.path
    def rTxt = new File(dir, 'R.txt')
    if (rTxt.exists() && rTxt.length() > 0 && artifact.scope != 'test') {
        packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    }
}

def manifest = new File(base, 'src/main/AndroidManifest.xml')
def apk = new File(target, 'resources.ap_')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest.path,
           '-S', new File(base, 'src/main/res').path]
resDirs.each { cmd += ['-S', it] }
cmd += ['-I', project.properties['framework.res'], '-J', generated.path, '-F', apk.path]
if (packages) cmd += ['--extra-packages', packages.unique().join(':')]
def proc = cmd.execute()
def out = new StringBuffer(), err = new StringBuffer()
proc.waitForProcessOutput(out, err)
if (proc.exitValue() != 0) throw new RuntimeException("aapt failed:\n" + out + err)

def config = new File(testClasses, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${manifest.path}\n" +
        "android_resource_apk=${apk.path}\n" +
        "android_custom_package=com.contactremover.deletecontactsapp\n"
