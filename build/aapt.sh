#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the classes of each AAR on the class path and
# makes R.java and target/resources.ap_ with Debian's aapt from src/main/res and the AARs' res.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk

# unpack DIR CLASSES: each AAR of DIR into its own folder, its jars' classes into CLASSES.
unpack() {
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    out=$target/aars/unpacked/$(basename "$aar" .aar)
    rm -rf "$out" && mkdir -p "$out"
    unzip -q -o "$aar" -d "$out"
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -x 'META-INF/*' -d "$2"; fi
    done
  done
}
unpack "$target/aars/main" "$target/classes"
unpack "$target/aars/test" "$target/test-classes"

res_args=() packages=()
for aar in "$target"/aars/main/*.aar; do
  out=$target/aars/unpacked/$(basename "$aar" .aar)
  [ -d "$out/res" ] && res_args+=(-S "$out/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)")
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

# Robolectric's binary resources read this from the test class path.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.calsatec.viveka
PROPS
