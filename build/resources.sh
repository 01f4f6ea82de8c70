#!/bin/bash
# generate-sources step: copies the compiled set (src/main/java and stubs/java, less the
# first-commit files named in build/left-out.txt) to $T/src, unpacks each AAR's classes into
# $T/classes, and links the app's and every library's res/ with aapt into R.java and $T/resources.ap_.
set -e
T=${1:-target}
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
rm -rf $T/src $T/classes/com/ralrovio; mkdir -p $T/src; TA=$(cd $T && pwd)
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) > $T/all-sources.txt
cat ${LEFT_OUT:-build/left-out.txt} $( [ -z "$LEFT_OUT" ] && [ -f build/pending.txt ] && echo build/pending.txt ) | sed 's|  # .*||; s|^src/main/java/||' | grep -v '^\s*$' | sort -u > $T/left-out.sorted || true
comm -23 $T/all-sources.txt $T/left-out.sorted | (cd src/main/java && xargs -r cp --parents -t $TA/src)
[ -d stubs/java ] && cp -r stubs/java/. $T/src/
# stubs that don't compile yet (in the list as stubs/java/...) stay out too
grep '^stubs/java/' ${LEFT_OUT:-build/pending.txt} 2>/dev/null | sed 's|  # .*||; s|^stubs/java/||' | (cd $TA/src && xargs -r rm -f)
S=""; P=""
for a in $T/aar/*.aar; do
  d=$T/aar/$(basename $a .aar)
  if [ ! -f $d.done ]; then
    mkdir -p $d; unzip -qo $a -d $d
    [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*.MF' 'META-INF/*.SF' 'META-INF/*.RSA'
    touch $d.done
  fi
  if [ -d $d/res ]; then S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"; fi
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res $S $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages ${P#:}
cat > $T/test-classes/com/android/tools/test_config.properties <<EOT
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.ralrovio.android
EOT
