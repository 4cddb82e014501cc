#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes onto the class paths) and links every
# resource with Debian's aapt2: R for the app, its libraries and each AAR package, and the resource
# apk that Robolectric reads. Usage: android-resources.sh <target dir> <framework-res.apk> <R package>
set -eu
out=$1 framework=$2 package=$3 aars=$1/aars
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/res" "$out/generated-sources/r"
unpack() {
  for aar in "$aars/$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    [ -d "$d" ] || unzip -qo "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qqo "$jar" -x 'META-INF/*' -d "$2"; fi
    done
  done
}
unpack main "$out/classes"
unpack test "$out/test-classes"

links=() packages=com.valdenor.lib.colorpreference:com.valdenor.lib.iconlistpreference
for d in "$aars"/main/*/; do
  packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ]; then
    [ -f "$d/res.zip" ] || aapt2 compile --dir "$d/res" -o "$d/res.zip"
    links+=(-R "$d/res.zip")
  fi
done
aapt2 compile --dir src/main/res -o "$out/res/app.zip"
aapt2 link -I "$framework" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  --java "$out/generated-sources/r" --extra-packages "$packages" -o "$out/res/resources.ap_" \
  "${links[@]}" -R "$out/res/app.zip"

printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$out/res/resources.ap_" "$package" \
  > "$out/test-classes/com/android/tools/test_config.properties"
