#!/usr/bin/env bash
# Makes R (for the app, for the packages whose R the sources import and for each library) and the
# resource package that Robolectric loads, with Debian's aapt, from ../src/main/res and the AARs'
# res/ that ../aars unpacked; then points Robolectric at them (test_config.properties).
set -euo pipefail
target=$1
here=$(cd "$(dirname "$0")" && pwd)
main=$(cd "$here/../src/main" && pwd)
unpacked=$(cd "$here/../aars/target/unpacked" && pwd)
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"

args=(-S "$main/res")
packages=com.draviria.filter:com.garvatix.forever.connect
for lib in "$unpacked"/*/; do
  [ -d "$lib/res" ] && args+=(-S "$lib/res")
  if [ -f "$lib/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done
assets=()
[ -d "$main/assets" ] && assets=(-A "$main/assets")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$target/generated-sources/r" -M "$main/AndroidManifest.xml" "${args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_" \
  --extra-packages "$packages" --min-sdk-version 19

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$main/assets
android_custom_package=com.lanririo.guimi
PROPS
