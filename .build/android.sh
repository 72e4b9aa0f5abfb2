#!/usr/bin/env bash
# The Android part of the Maven build, run by exec-maven-plugin at generate-sources:
# unpacks the AARs and jars that maven-dependency-plugin copied to target/libs onto the class
# path (target/classes), hands their res/ to Debian's aapt, which makes R for the app and the apk
# of resources that Robolectric loads; each library's R is written from its R.txt with the app's ids.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD
T=$root/target
libs=$T/libs aar=$T/aar out=$T/classes gen=$T/generated-sources/r
stamp=$aar/.unpacked
mkdir -p "$out"

if [ ! -f "$stamp" ] || [ -n "$(find "$libs" -newer "$stamp" -print -quit)" ]; then
  rm -rf "$aar"; mkdir -p "$aar"
  for f in "$libs"/*.aar "$libs"/*.jar; do
    n=$(basename "$f"); n=${n%.*}; d=$aar/$n
    case $f in
      *.aar) mkdir -p "$d"; unzip -q -o "$f" -d "$d"
             jars=$(ls "$d"/classes.jar "$d"/libs/*.jar 2>/dev/null || true) ;;
      *) jars=$f ;;
    esac
    for j in $jars; do unzip -q -o "$j" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/MANIFEST.MF' -d "$out" 2>/dev/null || true; done
  done
  find "$out" -name module-info.class -delete
  # a stand-in in stubs/ replaces the library's class of that name
  (cd stubs && find . -name '*.java' -o -name '*.kt') | sed 's/\.[a-z]*$//' | while read -r c; do rm -f "$out/$c.class" "$out/$c"\$*.class; done
  python3 .build/fixres.py "$aar"
  touch "$stamp"
fi

# aapt 10 (Debian) for the app's res over the libraries' res
resdirs=()
for d in "$aar"/*/res; do [ -d "$d" ] && resdirs+=(-S "$d"); done
rm -rf "$gen"; mkdir -p "$gen" "$T/rtxt"
aapt package -f -m --auto-add-overlay --non-constant-id --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  -I "$libs/android-res.jar.res" -J "$gen" -F "$T/resources.apk" --output-text-symbols "$T/rtxt" \
  2>&1 | { grep -v 'nothing matches overlay file' || true; }; test "${PIPESTATUS[0]}" = 0
python3 .build/libr.py "$T/rtxt/R.txt" "$aar" "$gen"

mkdir -p "$out/com/android/tools"
cat > "$out/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.apk
android_merged_assets=$root/src/main/assets
android_custom_package=com.ixsalia.app
EOF
