#!/usr/bin/env bash
# Build step (run by pom.xml): unpacks the AARs that Maven copied, compiles the app's and the AARs' res/ with Debian's aapt
# into R classes and a resource package, and tells Robolectric where they are (test_config.properties).
set -euo pipefail
out=$1; top=$(cd "$(dirname "$0")/.." && pwd)
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/aar-classes" "$out/aar-res" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=(); pkgs=app.sutra.readsutra
for aar in "$out"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir="$out/aar-res/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir.tmp" && (cd "$dir.tmp" && jar xf "$aar")
    for j in "$dir.tmp"/classes.jar "$dir.tmp"/libs/*.jar; do [ -f "$j" ] && (cd "$out/aar-classes" && jar xf "$j"); done
    mv "$dir.tmp" "$dir"
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
done
rm -rf "$out/aar-classes/META-INF"
aapt package -f -m --auto-add-overlay -I "$fw" -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res[@]}" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" --extra-packages "$pkgs"
# aapt refuses non-ASCII asset names (the agreement page): zip adds the assets, stored.
[ -d "$top/src/main/assets" ] && (cd "$top/src/main" && zip -q -0 -r "$out/resources.ap_" assets)
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=brinenix.sutra.readsutra
PROPS
