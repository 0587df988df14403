#!/usr/bin/env bash
# Build step run by maven-antrun-plugin: Maven puts no AAR on a class path, so this unpacks each
# AAR that Maven resolved, puts its classes.jar and libs/*.jar into the class folder, and (for the
# main code) runs Debian's aapt over src/main/res and every AAR's res/ to make R and the resource
# apk that Robolectric loads.
# Usage: aar.sh main|test TARGET_DIR FRAMEWORK_RES_APK AAR...
set -euo pipefail
mode=$1; target=$2; framework=$3; shift 3
root=$(cd "$(dirname "$0")/.." && pwd)
classes=$target/classes
[ "$mode" = test ] && classes=$target/test-classes
mkdir -p "$classes" "$target/aar"

res=(); packages=(org.cocos2dx.plugin org.cocos2dx.libAlnoliaVideoAds org.cocos2dx.libOctroVideoAds)
for aar in "$@"; do
  dir=$target/aar/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$classes" -x 'META-INF/*'
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

if [ "$mode" = main ]; then
  gen=$target/generated-sources/r
  mkdir -p "$gen"
  assets=()
  [ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
  aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$root/src/main/res" "${res[@]}" "${assets[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$gen" -F "$target/resources.ap_"
  # The project writes its own com.alnolia.tambola.Manifest; aapt's copy would clash with it.
  rm -f "$gen/com/alnolia/tambola/Manifest.java"
else
  # Robolectric finds the manifest, the resource apk and the R package through this file.
  mkdir -p "$classes/com/android/tools"
  cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.alnolia.tambola
PROPS
fi
